package com.fenvoza.gather.util;

import com.fenvoza.schema.WebDocument;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocUtil {
	/**
	 * Group 4 is the link text up to the first "</a>", and DOTALL lets it span lines. href must
	 * follow white space.
	 */
	private static final Pattern linkPattern = Pattern.compile(
			"<a(?:\\s[^>]*?)?\\shref\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * The whole link text must match: a number of up to four digits, bracketed or not, one of the
	 * next-page words, or an arrow sign.
	 */
	private static final Pattern pageTextPattern = Pattern.compile("\\[?\\d{1,4}\\]?|下一?页|后一?页|next( page)?|>|&gt;|»",
			Pattern.CASE_INSENSITIVE);

	/**
	 * True for text/* and for any type naming html or xml.
	 */
	public static boolean isTextContent(WebDocument doc) {
		// A null type counts as not text.
		String type = doc.getContentType() == null ? "" : doc.getContentType().toLowerCase();
		return type.startsWith("text/") || type.contains("html") || type.contains("xml");
	}

	/**
	 * The content decoded with the document's charset, UTF-8 when it is unset or unknown; null
	 * without content.
	 */
	public static String getContentText(WebDocument doc) {
		if (doc.getContent() == null) {
			return null;
		}
		Charset cs = StandardCharsets.UTF_8;
		try {
			// Charset.forName throws IllegalArgumentException for a null, malformed or unsupported
			// name, and UTF-8 is kept then.
			cs = Charset.forName(doc.getCharset());
		} catch (RuntimeException e) {
		}
		return new String(doc.getContent(), cs);
	}

	/**
	 * The hrefs of the page's paging links, the links whose text is a page number or a next-page
	 * word, postback links included.
	 */
	public static String[] getPageURL(WebDocument doc) {
		ArrayList<String> list = new ArrayList<String>();
		String html = getContentText(doc);
		Matcher m = linkPattern.matcher(html == null ? "" : html);
		while (m.find()) {
			String href = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
			href = href.trim().replace("&amp;", "&");
			// Tags and &nbsp; are stripped first, so "<b>2</b>" counts as page text.
			String text = m.group(4).replaceAll("<[^>]*>|&nbsp;", "").trim();
			// hrefs are returned as written, not resolved against the page URL.
			if (href.length() > 0 && !href.startsWith("#") && pageTextPattern.matcher(text).matches()) {
				list.add(href);
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
