// Stand-in for the host's ArticleBL: article text formatting, which leaves the text as it is here.
package com.fenvoza.article.bl;

public class ArticleBL {
	public static String autoFormat(String content, long siteID) {
		return content;
	}
}
