// Stand-in for the framework's DateUtil: date parsing, formatting and Chinese numerals.
package com.fenvoza.framework.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {
	private static final String DIGITS = "〇一二三四五六七八九";
	private static final Pattern CN = Pattern.compile("[〇○零一二三四五六七八九十]+");

	public static Date parseDateTime(String s) {
		return parse(s, s.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
	}

	public static Date parse(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String toDateTimeString(Date d) {
		return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	public static Date addDay(Date d, int days) {
		return new Date(d.getTime() + days * 86400000L);
	}

	public static String convertChineseNumber(String s) {
		Matcher m = CN.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String n = m.group().replace('○', '〇').replace('零', '〇');
			int t = n.indexOf('十');
			String v;
			if (t < 0) {
				StringBuilder d = new StringBuilder();
				for (char c : n.toCharArray()) {
					d.append(DIGITS.indexOf(c));
				}
				v = d.toString();
			} else {
				v = String.valueOf((t == 0 ? 1 : DIGITS.indexOf(n.charAt(t - 1))) * 10 + (t == n.length() - 1 ? 0 : DIGITS.indexOf(n.charAt(t + 1))));
			}
			m.appendReplacement(sb, v);
		}
		return m.appendTail(sb).toString();
	}
}
