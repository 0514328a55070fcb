// Stand-in for the framework's Errorx: errors are written to the log.
package com.fenvoza.framework.utility;

public class Errorx {
	public static void addError(String message) {
		LogUtil.error(message);
	}
}
