// Stand-in for the framework's ServletUtil: the URL path helpers the module calls.
package com.fenvoza.framework.utility;

public class ServletUtil {
	private static String path(String url) {
		int i = url.indexOf('#');
		url = i < 0 ? url : url.substring(0, i);
		i = url.indexOf('?');
		url = i < 0 ? url : url.substring(0, i);
		i = url.indexOf("://");
		if (i >= 0) {
			i = url.indexOf('/', i + 3);
			url = i < 0 ? "" : url.substring(i);
		}
		return url;
	}

	public static String getFileName(String url) {
		String p = path(url);
		return p.substring(p.lastIndexOf('/') + 1);
	}

	public static String getUrlExtension(String url) {
		String name = getFileName(url);
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i).toLowerCase();
	}
}
