// Stand-in for the host's PropertyUtil: key=value lines (ConfigProps, uploaded files) read into a map.
package com.fenvoza.contentcore.property;

import com.fenvoza.framework.collection.Mapx;

public class PropertyUtil {
	public static Mapx<String, String> parse(String text) {
		Mapx<String, String> map = new Mapx<String, String>();
		if (text != null) {
			for (String line : text.split("\r?\n|\r")) {
				int i = line.indexOf('=');
				if (i >= 0) {
					map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		}
		return map;
	}

	public static String getValue(String props, String id) {
		return parse(props).get(id);
	}
}
