// Stand-in for the framework's UIFacade: a UI method's response, kept for the caller to read.
package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;

public class UIFacade {
	protected final Mapx<String, Object> response = new Mapx<String, Object>();

	public Mapx<String, Object> getResponse() {
		return response;
	}

	public void $S(String key, Object value) {
		response.put(key, value);
	}

	public void success(String message) {
		response.put("Status", 1);
		response.put("Message", message);
	}

	public void fail(String message) {
		response.put("Status", 0);
		response.put("Message", message);
	}
}
