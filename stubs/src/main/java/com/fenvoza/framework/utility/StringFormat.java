// Stand-in for the framework's StringFormat: fills {0}, {1}... placeholders, else ? ones in order.
package com.fenvoza.framework.utility;

public class StringFormat {
	private final String pattern;
	private final Object[] args;

	public StringFormat(String pattern, Object... args) {
		this.pattern = pattern;
		this.args = args;
	}

	@Override
	public String toString() {
		String s = pattern;
		for (int i = 0; i < args.length; i++) {
			s = s.replace("{" + i + "}", String.valueOf(args[i]));
		}
		if (!s.equals(pattern)) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int a = 0;
		for (char c : s.toCharArray()) {
			if (c == '?' && a < args.length) {
				sb.append(args[a++]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
