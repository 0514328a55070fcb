/*
 * Checks URL resolution and escaping, level pattern and filter matching, and RegexParser template
 * behaviour, without network access.
 */
package com.fenvoza.gather.crawl;

import static com.fenvoza.gather.util.CrawlUtil.*;
import static org.junit.Assert.*;

import com.fenvoza.framework.utility.RegexParser;

import org.junit.Test;

public class CrawlRulesTest {
	@Test
	public void normalizesAndEscapesUrls() {
		// The query holds a slash to show that the query is cut off before the folder /a/b/ is
		// found.
		String base = "http://h:8/a/b/page.aspx?x=1/2";
		assertEquals("https://x/y", normalizeUrl(" https://x/y ", base));
		assertEquals("http://cdn/z.js", normalizeUrl("//cdn/z.js", base));
		assertEquals("http://h:8/r.html", normalizeUrl("/r.html", base));
		assertEquals("http://h:8/a/b/c.html?p=1", normalizeUrl("c.html?p=1", base));
		// Traced: /a/b/./../c/./d.html gives segments "",a,b,.,..,c,.,d.html. Dropping each "."
		// and letting ".." pop b leaves /a/c/d.html.
		assertEquals("http://h:8/a/c/d.html", normalizeUrl("./../c/./d.html", base));
		// ".." never pops the leading empty segment, so climbing past the root stops at /.
		assertEquals("http://h:8/e.html", normalizeUrl("../../../e.html", base));
		assertEquals("http://h:8/a/b/page.aspx?p=2", normalizeUrl("?p=2", base));
		assertEquals("http://h/", normalizeUrl("./", "http://h"));
		// A javascript: link is treated as relative, so it lands after the host and folder rather
		// than at index 0.
		assertTrue(normalizeUrl("javascript:__doPostBack('P','2')", base).indexOf("javascript:") > 0);
		assertEquals("http://h/a%20b/%E6%96%B0.html?x=1&y=%41&t=${A}{}", escapeUrl("http://h/a b/新.html?x=1&amp;y=%41&t=${A}{}"));
		// Escaping is idempotent because an existing %20 is kept as it is.
		assertEquals(escapeUrl("http://h/a%20b"), escapeUrl(escapeUrl("http://h/a b")));
	}

	@Test
	public void matchesLevelPatterns() {
		Crawler crawler = new Crawler();
		crawler.initLevel(1);
		crawler.addLevelUrlPattern("http://h/news/${A}");
		crawler.getLevelFilterPatterns().add("/news/ad${B}");
		DefaultUrlExtracter ex = new DefaultUrlExtracter();
		ex.prepareLevel(crawler, 1);
		assertTrue(ex.isMatchLevelPattern("http://h/news/1.html", null));
		assertTrue(ex.isMatchLevelPattern("http://h/news/2", null));
		assertFalse(ex.isMatchLevelPattern("http://h/other/1.html", null));
		assertFalse(ex.isMatchLevelPattern("http://h/news/a.css", null));
		assertFalse(ex.isMatchLevelPattern("http://h/news/ad1.html", null));
		// An off-pattern URL carrying the __MD5 marker is accepted, unless a filter rejects it as
		// in the next line.
		assertTrue(ex.isMatchLevelPattern("http://h/list.aspx?__MD5=0a", null));
		assertFalse(ex.isMatchLevelPattern("http://h/news/ad.aspx?__MD5=0a", null));
		// Once extensions are set, an extensionless path such as /news/2 no longer passes.
		crawler.setAllowExtensions(".html");
		assertTrue(ex.isMatchLevelPattern("http://h/news/1.html", null));
		assertFalse(ex.isMatchLevelPattern("http://h/news/1.php", null));
		assertFalse(ex.isMatchLevelPattern("http://h/news/2", null));
		// A level's filters do not reach the next level.
		crawler.initLevel(2);
		crawler.setAllowExtensions(null);
		ex.prepareLevel(crawler, 2);
		assertTrue(ex.isMatchLevelPattern("http://h/news/ad1.html", null));
	}

	@Test
	public void parsesTemplates() {
		// A space in the template matches any whitespace, or none, and ${Name} captures across
		// newlines.
		RegexParser rp = new RegexParser("<li id=\"${Id}\"> <b>${Name}</b>");
		rp.setText("<ul><li id=\"1\"><b>A\nB</b><li id=\"2\">\n\t<b>C</b></ul>");
		assertTrue(rp.match());
		assertEquals("1", rp.getMapx().get("Id"));
		assertEquals("A\nB", rp.getMapx().get("Name"));
		assertTrue(rp.match());
		assertEquals("2", rp.getMapx().get("Id"));
		assertEquals("C", rp.getMapx().get("Name"));
		// Each match() continues after the last one, and it returns false once the text is used
		// up.
		assertFalse(rp.match());
		assertEquals("a-b-", new RegexParser("<i>${x}</i>").replace("a<i>1</i>b<i>\n</i>", "-"));
	}
}
