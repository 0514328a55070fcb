// Stand-in for the framework's Lang: no texts are held, so a key stands for itself.
package com.fenvoza.framework.i18n;

public class Lang {
	public static String get(String key) {
		return key;
	}

	public static String get(String key, Object[] args) {
		return key;
	}
}
