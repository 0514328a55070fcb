package com.fenvoza.gather.util;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL helpers of the crawl: resolving links against their page, the one escaped form links are
 * stored and matched in, and reading links and ASP.NET postback forms out of HTML.
 */
public class CrawlUtil {
	/** A quoted src or href value, from the white space before the attribute; group 2 is the URL. */
	public static final Pattern resourcePattern1 = Pattern.compile("\\s(src|href)\\s*=\\s*[\"']([^\"'>]*)[\"']",
			Pattern.CASE_INSENSITIVE);
	/** The same unquoted; group 3 is the URL. */
	public static final Pattern resourcePattern2 = Pattern.compile("\\s(src|href)(\\s*=\\s*)([^\\s\"'>]+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern urlPattern = Pattern.compile("\\s(?:href|src)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern inputPattern = Pattern.compile("<input\\s[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern postBackPattern = Pattern.compile("__doPostBack\\(\\s*['\"]([^'\"]*)['\"]\\s*,\\s*['\"]([^'\"]*)['\"]");

	/**
	 * An absolute http(s) URL stays as it is; "//x" takes the base's scheme, "/x" its host, "?x" its
	 * path, and anything else (javascript: links too) is relative to its folder, with "./" and
	 * "../" resolved.
	 */
	public static String normalizeUrl(String url, String baseUrl) {
		url = url.trim();
		if (url.matches("(?i)https?://.*")) {
			return url;
		}
		// Query and fragment are cut first, since a "/" in "?x=1/2" would otherwise move the
		// folder.
		String base = baseUrl.replaceAll("[?#].*", "");
		int p = base.indexOf("://") + 3, slash = base.indexOf('/', p);
		String host = slash < 0 ? base : base.substring(0, slash);
		if (url.startsWith("//")) {
			return base.substring(0, p - 2) + url;
		}
		if (url.startsWith("?")) {
			// The link's query replaces the base's: "?p=2" gives ".../page.aspx?p=2".
			return base + url;
		}
		if (!url.startsWith("/")) {
			// The folder runs through the last "/" of the base, "/a/b/" in the example. A base
			// with no path uses "/".
			url = (slash < 0 ? "/" : base.substring(slash, base.lastIndexOf('/') + 1)) + url;
		}
		int q = url.indexOf('?');
		// The -1 keeps a trailing empty segment so "a/" keeps its slash. The leading empty segment
		// makes the joined path start with "/".
		String[] segs = (q < 0 ? url : url.substring(0, q)).split("/", -1);
		LinkedList<String> path = new LinkedList<String>();
		for (int i = 0; i < segs.length; i++) {
			if (segs[i].equals("..")) {
				if (path.size() > 1) {
					path.removeLast();
				}
			} else if (!segs[i].equals(".")) {
				path.add(segs[i]);
			}
			// A path ending in "." or ".." ends in "/": "." gives "/a/b/".
			if (i == segs.length - 1 && segs[i].matches("\\.\\.?")) {
				path.add("");
			}
		}
		return host + String.join("/", path) + (q < 0 ? "" : url.substring(q));
	}

	/**
	 * "&amp;" becomes "&", spaces, control and non-ASCII characters become %XX of their UTF-8
	 * bytes; everything else, "%XX", "$", "{" and "}" included, stays.
	 */
	public static String escapeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.replace("&amp;", "&").getBytes(StandardCharsets.UTF_8)) {
			// Java bytes are signed, so UTF-8 bytes of non-ASCII characters are negative and get
			// escaped. b & 0xFF gives "新" as %E6%96%B0. "%" is kept, so escaping twice changes
			// nothing.
			if (b > 32 && b < 127) {
				sb.append((char) b);
			} else {
				sb.append(String.format("%%%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	/**
	 * The href and src values of the page in document order, leaving out those isRightUrl rejects.
	 */
	public static String[] getUrlFromHtml(String html) {
		ArrayList<String> list = new ArrayList<String>();
		Matcher m = urlPattern.matcher(html);
		while (m.find()) {
			// Just one group is set: double-quoted, single-quoted or unquoted value.
			String url = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
			// "&amp;" is decoded before the check, so entity-encoded and plain forms of a link
			// come out the same.
			url = url.trim().replace("&amp;", "&");
			if (isRightUrl(url)) {
				list.add(url);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * The form an ASP.NET postback link sends: the page's hidden fields, then __EVENTTARGET and
	 * __EVENTARGUMENT from the link.
	 */
	public static Mapx<String, String> getDotNetForm(String html, String jsLink) {
		Mapx<String, String> form = new Mapx<String, String>();
		Matcher m = inputPattern.matcher(html);
		while (m.find()) {
			String input = m.group();
			// Only hidden inputs that have a name count. A missing value becomes "", and a
			// repeated name keeps its last value.
			if ("hidden".equalsIgnoreCase(getAttribute(input, "type")) && getAttribute(input, "name") != null) {
				String value = getAttribute(input, "value");
				form.put(getAttribute(input, "name"), value == null ? "" : StringUtil.htmlDecode(value));
			}
		}
		m = postBackPattern.matcher(jsLink);
		// Only the first __doPostBack call in the link is used. Without one, the form holds just
		// the hidden fields.
		if (m.find()) {
			form.put("__EVENTTARGET", m.group(1));
			form.put("__EVENTARGUMENT", m.group(2));
		}
		return form;
	}

	private static String getAttribute(String tag, String name) {
		// The name goes into the regex as is, so only plain words work. The leading \s keeps
		// "type" from matching inside "data-type". An unquoted value stops at white space or ">".
		Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(tag);
		return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
	}

	/**
	 * A value of resourcePattern1 that can be fetched: not empty, not an anchor, javascript:,
	 * mailto: or data: link.
	 */
	public static boolean isRightUrl(String url) {
		// Case-insensitive, and DOTALL lets a scheme link spanning lines still be rejected.
		return url.length() > 0 && !url.startsWith("#") && !url.matches("(?is)(javascript|mailto|data):.*");
	}

	public static boolean isRightUrl2(String url) {
		return isRightUrl(url);
	}
}
