// Stand-in for the framework's StringUtil: the string helpers the module calls.
package com.fenvoza.framework.utility;

import com.fenvoza.framework.collection.Mapx;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#\\d+|amp|lt|gt|quot|nbsp|apos);");

	public static boolean isNull(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String md5Hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String htmlDecode(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1), v;
			if (e.charAt(0) == '#') {
				int c = e.length() > 1 && (e.charAt(1) | 32) == 'x' ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
				v = new String(Character.toChars(c));
			} else {
				v = "amp".equals(e) ? "&" : "lt".equals(e) ? "<" : "gt".equals(e) ? ">" : "quot".equals(e) ? "\"" : "apos".equals(e) ? "'" : " ";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		return m.appendTail(sb).toString();
	}

	public static String[] splitEx(String s, String sep) {
		return s.split(Pattern.quote(sep), -1);
	}

	public static String replaceEx(String s, String sub, String rep) {
		return s.replace(sub, rep);
	}

	public static String urlDecode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Mapx<String, String> splitToMapx(String s, String entrySep, String keySep) {
		Mapx<String, String> map = new Mapx<String, String>();
		for (String e : splitEx(s, entrySep)) {
			int i = e.indexOf(keySep);
			if (!e.isEmpty()) {
				map.put(i < 0 ? e : e.substring(0, i), i < 0 ? "" : e.substring(i + keySep.length()));
			}
		}
		return map;
	}
}
