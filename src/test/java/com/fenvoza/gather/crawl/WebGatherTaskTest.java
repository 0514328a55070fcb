/*
 * Runs the whole WebGatherTask twice against a local server and checks the articles in the catalog
 * each time. The second run must leave exactly the same two articles, so a repeat gather adds no
 * duplicates.
 */
package com.fenvoza.gather.crawl;

import static org.junit.Assert.*;

import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.gather.storage.DocList;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebGatherTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gathersArticlesOnceIntoTheCatalog() throws Exception {
		Map<String, String> pages = new HashMap<String, String>();
		// The third link is unquoted, so both href forms must lead to level 1.
		pages.put("/list.html", "<a href=\"news/1.html\">one</a><a href=\"news/2.html\">two</a><a href=news/3.html>three</a>");
		// The expected title "A & B" shows that tags inside the captured field are stripped and
		// entities decoded.
		pages.put("/news/1.html", "<h1>A &amp; <b>B</b></h1><i>2024-03-07</i><div class=\"c\"><p>Body</p></div>");
		pages.put("/news/2.html", "<p>No article</p>");
		// The link text "2" makes 3_2.html a paging link, so its body is appended to the article
		// from 3.html.
		pages.put("/news/3.html", "<h1>Split</h1><i>2024-03-06</i><div class=\"c\"><p>One</p></div><a href=\"3_2.html\">2</a>");
		pages.put("/news/3_2.html", "<h1>Split</h1><i>2024-03-06</i><div class=\"c\"><p>Two</p></div>");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] bytes = pages.get(ex.getRequestURI().getPath()).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort(), path = new File(tmp.getRoot(), "db").getPath();
		// "<" inside the template value is written as &lt; because the template sits in an XML
		// attribute.
		String xml = "<g><config key='CatalogID' value='400'/><config key='MatchType' value='pattern'/><config key='PublishDateFormat' value='yyyy-MM-dd'/>"
				+ "<config key='AddUser' value='ed'/><config key='UrlLevel' value='" + host + "/list.html'/><config key='UrlLevel' value='" + host
				+ "/news/${A}.html'/><config key='Template' value='" + "<h1>${Title}</h1><i>${PublishDate}</i><div class=\"c\">${Content}</div>".replace("<", "&lt;") + "'/></g>";
		// The site, catalog and gather rows all use ID 400, so the task finds the gather by ID and
		// the catalog by CatalogID.
		new Q("insert into ZCSite (ID, Name, Alias) values (400, 'S', 's400')").executeNoQuery();
		new Q("insert into ZCCatalog (ID, SiteID, Name, ContentType) values (400, 400, 'C', 'Article')").executeNoQuery();
		new Q("insert into ZCWebGather (ID, SiteID, Name, ConfigXML) values (400, 400, 'G', ?)", xml).executeNoQuery();
		try {
			// The assertions are the same on both runs, so the second run must not add rows or
			// change statuses.
			for (int run = 0; run < 2; run++) {
				WebGatherTask task = new WebGatherTask(400, path);
				task.start();
				task.join();
				assertEquals(100, task.getPercent());
				assertNull(task.getFinishedInfo());
				DocList list = new DocList(path);
				list.open();
				// Status 5 marks a page the template did not match.
				assertEquals(5, list.get(host + "/news/2.html").getStatus());
				// The paging page ends at status 4 rather than becoming an article of its own.
				assertEquals(4, list.get(host + "/news/3_2.html").getStatus());
				list.close();
				// Ordering by Title puts "A & B" before "Split".
				DataTable dt = new Q("select c.*, b.BodyText from ZCContent c join ZCArticleBody b on b.ID=c.ID where CatalogID=400 order by Title").executeDataTable();
				assertEquals(2, dt.getRowCount());
				assertEquals("A & B", dt.getString(0, "Title"));
				assertEquals("2024-03-07 00:00:00", DateUtil.toDateTimeString(dt.get(0).getDate("PublishDate")));
				assertEquals(400, dt.get(0).getLong("SiteID"));
				// ReferURL holds the MD5 hex of the source URL, not the URL itself.
				assertEquals(StringUtil.md5Hex(host + "/news/1.html"), dt.getString(0, "ReferURL"));
				assertEquals("ed", dt.getString(0, "AddUser"));
				assertEquals(0, dt.get(0).getInt("Status"));
				assertEquals("<p>Body</p>", dt.getString(0, "BodyText"));
				assertEquals("<p>One</p><p>Two</p>", dt.getString(1, "BodyText"));
			}
		} finally {
			server.stop(0);
		}
	}
}
