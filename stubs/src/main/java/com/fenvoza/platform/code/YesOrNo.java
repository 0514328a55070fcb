// Stand-in for the host's YesOrNo code: "Y" means yes.
package com.fenvoza.platform.code;

public class YesOrNo {
	public static boolean isYes(String value) {
		return "Y".equals(value);
	}
}
