// Stand-in for the host's AbstractMenuPriv: a menu privilege, its menu ID and no-privilege message.
package com.fenvoza.platform.privilege;

public abstract class AbstractMenuPriv {
	private String menuID;
	private String message;

	public AbstractMenuPriv(String menuID, String message) {
		this.menuID = menuID;
		this.message = message;
	}

	public String getMenuID() {
		return menuID;
	}

	public String getMessage() {
		return message;
	}
}
