/*
 * Feeds in-memory pages to the simple-mode matcher, with and without a publishDate template. It
 * checks the stored fields, the status and the error for a page that has no title.
 */
package com.fenvoza.gather.match;

import static org.junit.Assert.*;

import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.gather.crawl.CrawlConfig;
import com.fenvoza.schema.WebDocument;

import org.junit.Test;

public class DefaultContentMatcherTest {
	private static WebDocument doc(String html) throws Exception {
		WebDocument doc = new WebDocument();
		// Level 1 is the last level of the two UrlLevel entries configured below.
		doc.setCrawlLevel(1);
		doc.setContent(html.getBytes("UTF-8"));
		return doc;
	}

	@Test
	public void matchesSimpleTemplatesWithAndWithoutPublishDate() throws Exception {
		String simple = "<g><config key='MatchType' value='simple'/><config key='UrlLevel' value='a'/><config key='UrlLevel' value='b'/>"
				+ "<config key='SimpleTemplate.title' value='&lt;h1>${Title}&lt;/h1>'/><config key='SimpleTemplate.body' value='&lt;p>${Content}&lt;/p>'/>";
		// The second pass drops the publishDate template, so the result map has only Title and
		// Content.
		for (String date : new String[] { "<config key='SimpleTemplate.publishDate' value='&lt;i>${PublishDate}&lt;/i>'/>", "" }) {
			DefaultContentMatcher matcher = new DefaultContentMatcher();
			matcher.setCrawlConfig(new CrawlConfig(simple + date + "</g>"));
			WebDocument doc = doc("<h1>T</h1><i>2024-01-02</i><p>B</p>");
			assertTrue(matcher.matchOneDocument(doc));
			// Status 3 marks a successful match.
			assertEquals(3, doc.getStatus());
			assertEquals("{Title=T, Content=B" + (date.isEmpty() ? "" : ", PublishDate=2024-01-02") + "}", FileUtil.bytesToMap(doc.getMatchedResult()).toString());
			doc = doc("<h2>T</h2><p>B</p>");
			assertFalse(matcher.matchOneDocument(doc));
			// A missing title fails the whole match with status 5, even though the body matches.
			assertEquals(5, doc.getStatus());
			assertEquals("Match failed：No title found!", doc.getErrorMessage());
		}
	}
}
