// Stand-in for the framework's JSONObject: org.json's, with getString giving null when absent.
package com.fenvoza.framework.json;

public class JSONObject extends org.json.JSONObject {
	public JSONObject(String text) {
		super(text);
	}

	@Override
	public String getString(String key) {
		Object o = opt(key);
		return o == null || o == NULL ? null : o.toString();
	}
}
