/*
 * Exercises DefaultMatchResultProcessor end to end against the database. Documents built by doc()
 * go through processOneDocument under one crawl configuration, and article() reads the stored
 * article back. A DocList in a temporary folder holds one fetched image and two resources that
 * were never fetched, so that link rewriting and resource saving can be checked. The same
 * processor is then used to check an update, links left alone, keyword and title failures, and
 * last of all process() with a catalog that does not exist.
 */
package com.fenvoza.gather.process;

import static org.junit.Assert.*;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.gather.crawl.CrawlConfig;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.schema.WebDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultMatchResultProcessorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The two times are kept distinct so the assertions can tell which one the processor falls
	 * back on: the modified time for an empty publish date, the fetch time for a future one.
	 */
	private static final Date MODIFIED = DateUtil.parseDateTime("2023-05-06 07:08:09"), FETCHED = new Date();

	private static WebDocument doc(String url, String title, String date, String content) {
		WebDocument doc = new WebDocument();
		doc.setUrl(url);
		doc.setCrawlLevel(1);
		doc.setCharset("UTF-8");
		doc.setModifiedTime(MODIFIED);
		doc.setFetchTime(FETCHED);
		Mapx<String, String> map = new Mapx<String, String>();
		map.put("Title", title);
		map.put("PublishDate", date);
		map.put("Content", content);
		// The processor gets the extracted fields as this serialized map; resource documents pass
		// nulls because they carry no fields.
		doc.setMatchedResult(FileUtil.mapToBytes(map));
		return doc;
	}

	private static DataTable article(String url) {
		// ReferURL holds the MD5 hex of the page URL, not the URL itself; the body row shares the
		// content row's ID.
		return new Q("select c.*, b.BodyText from ZCContent c join ZCArticleBody b on b.ID=c.ID where ReferURL=?", StringUtil.md5Hex(url)).executeDataTable();
	}

	@Test
	public void appliesRulesAndSavesImages() throws Exception {
		new Q("insert into ZCSite (ID, Name, Alias) values (401, 'S', 's401')").executeNoQuery();
		new Q("insert into ZCCatalog (ID, SiteID, Name, ContentType) values (401, 401, 'C', 'Article')").executeNoQuery();
		DocList list = new DocList(new File(tmp.getRoot(), "db").getPath());
		// The list stands in for the crawl store: relative links in a page resolve to its entries,
		// so p.jpg in /a/1.html matches the stored image, the only entry with content.
		list.open();
		WebDocument img = doc("http://p401/a/p.jpg", null, null, null);
		img.setContentType("image/jpeg");
		img.setContent(new byte[] { 1, 2 });
		list.add(img);
		list.add(doc("http://p401/a/lost.jpg", null, null, null));
		list.add(doc("http://p401/a/lost.doc", null, null, null));
		DefaultMatchResultProcessor p = new DefaultMatchResultProcessor();
		p.setList(list);
		p.setTask(LongTimeTask.createEmptyInstance());
		p.setCrawlConfig(new CrawlConfig("<g><config key='CatalogID' value='401'/><config key='PublishDateFormat' value='yyyy-MM-dd'/><config key='CleanLinkFlag' value='Y'/>"
				+ "<config key='KeyWords' value='采集 gather'/><config key='FilterBlock' value='&lt;u>${A}&lt;/u>'/><config key='UrlLevel' value='a'/><config key='UrlLevel' value='b'/></g>"));

		String url = "http://p401/a/1.html";
		// The title has an entity and a tag, and the publish date is empty; the body mixes the
		// elements that are kept, unwrapped, filtered or dropped.
		assertTrue(p.processOneDocument(doc(url, "A &amp; <b>B</b>", "", "<p>gather <a href='/x'>link</a><u>ad</u></p><iframe>f</iframe><style>p{}</style><script>s()</script><img src=\"p.jpg\">")));
		DataTable dt = article(url);
		assertEquals("A & B", dt.getString(0, "Title"));
		assertEquals(MODIFIED, dt.get(0).getDate("PublishDate"));
		// Anchors become their text, the u block and the iframe, style and script elements
		// disappear, and the img is rewritten with single quotes: group 1 captures the saved
		// upload path and group 2 the resource ID.
		Matcher m = Pattern.compile("<p>gather link</p><img src='/preview/s401/(upload/\\d+_\\d+\\.jpg)' imagerela='(\\d+)' >").matcher(dt.getString(0, "BodyText"));
		assertTrue(dt.getString(0, "BodyText"), m.matches());
		assertEquals(m.group(1), new Q("select Path from ZCResources where ID=? and CatalogID=401", Long.parseLong(m.group(2))).executeString(null));
		// The file under host.siteroot and the site alias folder must hold exactly the image's two
		// fetched bytes.
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(System.getProperty("host.siteroot"), "s401/" + m.group(1)).toPath()));
		// A changed publish date updates the article with its body cleaned and filtered too.
		assertTrue(p.processOneDocument(doc(url, "A", "2024-01-02", "<p>gather</p><script>s()</script><u>ad</u>")));
		// The same URL gives one row at index 0, so this is an update and not a second insert.
		assertEquals("<p>gather</p>", article(url).getString(0, "BodyText"));
		// Resources never fetched keep their links.
		String lost = "<p>gather</p><img src=\"lost.jpg\"><embed src=\"lost.doc\"><embed src=lost.doc>";
		assertTrue(p.processOneDocument(doc(url = "http://p401/a/5.html", "T", "", lost)));
		assertEquals(lost, article(url).getString(0, "BodyText"));

		// The body holds only the second keyword, which is enough to pass the keyword check; the
		// far-future publish date gives way to the fetch time.
		assertTrue(p.processOneDocument(doc(url = "http://p401/a/2.html", "T", "2099-01-01", "采集")));
		assertEquals(FETCHED, article(url).get(0).getDate("PublishDate"));
		WebDocument doc = doc("http://p401/a/3.html", "T", "", "<p>nothing</p>");
		assertFalse(p.processOneDocument(doc));
		// A body with neither keyword fails with status 6 and the message key in the error text.
		assertEquals(6, doc.getStatus());
		assertEquals("Process failed:Gather.FailedMatchKeyWords", doc.getErrorMessage());
		// A title made only of a tag is empty once tags are stripped, which fails with a different
		// message.
		assertFalse(p.processOneDocument(doc = doc("http://p401/a/4.html", "<b></b>", "", "gather")));
		assertEquals("Process failed:No title found!", doc.getErrorMessage());
		list.close();

		LongTimeTask task = LongTimeTask.createEmptyInstance();
		p.setCrawlConfig(new CrawlConfig("<g><config key='CatalogID' value='499'/></g>"));
		p.setTask(task);
		// With catalog 499 missing, the run reports the error through the task's finished info,
		// with the ID appended straight after the text.
		p.process(false);
		assertEquals("Error:Catalog not found,id is499", task.getFinishedInfo());
	}
}
