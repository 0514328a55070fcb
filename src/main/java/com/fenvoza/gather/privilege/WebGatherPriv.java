/*
 * Menu privilege for the web gather menu, passing its menu ID and a no-privilege placeholder to
 * AbstractMenuPriv.
 */
package com.fenvoza.gather.privilege;

import com.fenvoza.platform.privilege.AbstractMenuPriv;

public class WebGatherPriv extends AbstractMenuPriv{
	public static final String MenuID="DataChannel.WebGather";
	
	public WebGatherPriv(){
		super(MenuID,"@{Platform.Menu.NoPriv}");
	}
}
