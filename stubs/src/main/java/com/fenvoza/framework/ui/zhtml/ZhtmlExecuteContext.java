// Stand-in for the framework's ZhtmlExecuteContext: the root variables of a template run.
package com.fenvoza.framework.ui.zhtml;

import com.fenvoza.framework.collection.Mapx;

public class ZhtmlExecuteContext {
	private final Mapx<String, Object> variables = new Mapx<String, Object>();

	public ZhtmlExecuteContext(ZhtmlManagerContext manager, Object request, Object response) {
	}

	public void addRootVariable(String name, Object value) {
		variables.put(name, value);
	}

	public Object getRootVariable(String name) {
		return variables.get(name);
	}
}
