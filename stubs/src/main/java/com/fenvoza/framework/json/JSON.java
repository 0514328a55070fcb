// Stand-in for the framework's JSON: parsing on org.json.
package com.fenvoza.framework.json;

public class JSON {
	public static JSONObject parseJSONObject(String text) {
		return new JSONObject(text);
	}
}
