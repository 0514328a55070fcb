// Stand-in for the framework's ExtendManager: no extension actions are registered in this module's runs.
package com.fenvoza.framework.extend;

public class ExtendManager {
	private static final ExtendManager instance = new ExtendManager();

	public static ExtendManager getInstance() {
		return instance;
	}

	public boolean hasAction(String id) {
		return false;
	}

	public static void invoke(String id, Object[] args) {
	}
}
