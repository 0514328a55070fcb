// Stand-in for the framework's Config: the application's context path.
package com.fenvoza.framework;

public class Config {
	public static String getContextPath() {
		return "/";
	}
}
