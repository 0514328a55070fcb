// Stand-in for the framework's RegexParser: literal templates with ${Name} captures, on java.util.regex.
package com.fenvoza.framework.utility;

import com.fenvoza.framework.collection.Mapx;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexParser {
	private static final Pattern PART = Pattern.compile("\\$\\{([^}]*)\\}|\\s+");
	private final Pattern pattern;
	private final List<String> names = new ArrayList<String>();
	private Matcher matcher;

	public RegexParser(String template) {
		StringBuilder sb = new StringBuilder();
		Matcher m = PART.matcher(template);
		int last = 0;
		while (m.find()) {
			if (m.start() > last) {
				sb.append(Pattern.quote(template.substring(last, m.start())));
			}
			if (m.group(1) != null) {
				names.add(m.group(1).trim());
				sb.append("(.*?)");
			} else {
				sb.append("\\s*");
			}
			last = m.end();
		}
		if (last < template.length()) {
			sb.append(Pattern.quote(template.substring(last)));
		}
		pattern = Pattern.compile(sb.toString(), Pattern.DOTALL);
	}

	public void setText(String text) {
		matcher = pattern.matcher(text);
	}

	public boolean match() {
		return matcher != null && matcher.find();
	}

	public Mapx<String, String> getMapx() {
		Mapx<String, String> map = new Mapx<String, String>();
		for (int i = 0; i < names.size(); i++) {
			map.put(names.get(i), matcher.group(i + 1));
		}
		return map;
	}

	public String replace(String text, String replacement) {
		return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
	}
}
