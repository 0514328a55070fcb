// Stand-in for the framework's LogUtil: one line per message on standard error.
package com.fenvoza.framework.utility;

public class LogUtil {
	private static void log(String level, Object msg) {
		System.err.println(level + " " + msg);
	}

	public static void info(Object msg) {
		log("INFO", msg);
	}

	public static void warn(Object msg) {
		log("WARN", msg);
	}

	public static void error(Object msg) {
		log("ERROR", msg);
	}

	public static void debug(Object msg) {
		log("DEBUG", msg);
	}
}
