// Stand-in for the framework's LogSQL setting: a per-thread switch for SQL logging.
package com.fenvoza.framework.config;

public class LogSQL {
	public static final ThreadLocal<Boolean> DISABLED = new ThreadLocal<Boolean>();

	public static void disableInCurrentThread() {
		DISABLED.set(Boolean.TRUE);
	}
}
