// Stand-in for the framework's ZhtmlExecutor: replaces each ${Name} by its root variable.
package com.fenvoza.framework.ui.util;

import com.fenvoza.framework.ui.zhtml.ZhtmlExecuteContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhtmlExecutor {
	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]*)\\}");
	private String source;
	private ZhtmlExecuteContext context;
	private Matcher compiled;

	public void setSource(String source) {
		this.source = source;
	}

	public void setExecuteContext(ZhtmlExecuteContext context) {
		this.context = context;
	}

	public void compile() {
		compiled = VAR.matcher(source);
	}

	public String execute() {
		compiled.reset();
		StringBuffer sb = new StringBuffer();
		while (compiled.find()) {
			Object v = context.getRootVariable(compiled.group(1).trim());
			compiled.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v.toString()));
		}
		return compiled.appendTail(sb).toString();
	}
}
