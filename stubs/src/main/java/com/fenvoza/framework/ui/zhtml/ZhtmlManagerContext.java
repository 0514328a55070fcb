// Stand-in for the framework's ZhtmlManagerContext: the one shared template context.
package com.fenvoza.framework.ui.zhtml;

public class ZhtmlManagerContext {
	private static final ZhtmlManagerContext INSTANCE = new ZhtmlManagerContext();

	public static ZhtmlManagerContext getInstance() {
		return INSTANCE;
	}
}
