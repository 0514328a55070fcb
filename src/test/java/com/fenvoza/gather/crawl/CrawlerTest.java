/*
 * Runs a two-level crawl against an in-process HTTP server that records every request. The crawl
 * covers plain links, a GBK page, a 404, an ASP.NET postback paging link and a JSON template that
 * posts a form. It then checks the stored documents.
 */
package com.fenvoza.gather.crawl;

import static org.junit.Assert.*;

import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.gather.util.DocUtil;
import com.fenvoza.schema.WebDocument;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrawlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void crawlsLevelsPagesAndTemplates() throws Exception {
		List<String> requests = new Vector<String>();
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			Scanner sc = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			// The \A delimiter makes the Scanner read the whole request body as one token.
			String path = ex.getRequestURI().getPath(), body = sc.hasNext() ? sc.next() : "", type = "text/html; charset=UTF-8", html;
			requests.add(ex.getRequestMethod() + " " + path + " " + body);
			if (path.equals("/list.html")) {
				// The posted postback form with __EVENTARGUMENT=2 serves a page linking
				// news/3.html instead of news/1.html.
				String page = body.contains("__EVENTARGUMENT=2") ? "3" : "1";
				html = "<input type=hidden name=__VIEWSTATE value=\"v1\"><a href=\"news/" + page + ".html\">a</a> <a href=/news/404.html>b</a><a href=news/2.html>e</a>"
						+ "<a href='/s.css'>c</a><img src=\"/news/a.jpg\"><a href=\"/about.html\">d</a><li data-id=\"7\">"
						+ "<a href=\"javascript:__doPostBack('Pager','2')\">2</a>";
			} else if (path.equals("/news/2.html")) {
				// No charset in the header, so the crawler must find the GBK meta tag, and the
				// body is encoded in GBK below.
				type = "text/html";
				html = "<meta charset=\"GBK\">新闻";
			} else if (path.equals("/detail.aspx")) {
				html = "Detail " + body;
			} else {
				html = path.endsWith("404.html") ? null : "News " + path;
			}
			byte[] bytes = html == null ? new byte[0] : html.getBytes(type.contains("UTF") ? "UTF-8" : "GBK");
			ex.getResponseHeaders().set("Content-Type", type);
			// A length of -1 tells HttpServer there is no body, which is used for the empty 404
			// reply.
			ex.sendResponseHeaders(html == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		DocList list = new DocList(new File(tmp.getRoot(), "db").getPath());
		list.open();
		try {
			Crawler crawler = new Crawler();
			crawler.setList(list);
			crawler.setThreadCount(2);
			crawler.initLevel(0);
			crawler.addLevelUrlPattern(host + "/list.html");
			crawler.crawlLevel();
			crawler.initLevel(1);
			// The second pattern is a JSON template: Regex captures Id from data-id="7", and
			// Target plus Form make one POST of id=7 to detail.aspx.
			crawler.setLevelUrlPatterns(Arrays.asList(host + "/news/${A}.html",
					"{\"Regex\":\"data-id=\\\"${Id}\\\"\",\"Target\":\"detail.aspx\",\"Form\":\"id=${Id}\"}"));
			crawler.crawlLevel();

			WebDocument doc = list.get(host + "/news/1.html");
			assertEquals(host + "/list.html", doc.getRefUrl());
			// Status 2 marks a successful download.
			assertEquals(2, doc.getStatus());
			assertEquals("200", doc.getProtocolStatus());
			assertEquals("text/html", doc.getContentType());
			assertEquals("UTF-8", doc.getCharset());
			assertNotNull(doc.getFetchTime());
			doc = list.get(host + "/news/2.html");
			assertEquals("GBK", doc.getCharset());
			assertTrue(DocUtil.getContentText(doc).endsWith("新闻"));
			doc = list.get(host + "/news/404.html");
			// The 404 leaves the document at its earlier status 1 and records the code and error.
			assertEquals(1, doc.getStatus());
			assertEquals("404", doc.getProtocolStatus());
			assertNotNull(doc.getErrorMessage());
			// Links outside the level patterns, such as the stylesheet, image and about page, are
			// never stored.
			for (String url : new String[] { "/s.css", "/news/a.jpg", "/about.html" }) {
				assertNull(list.get(host + url));
			}
			// The postback page joins level 0, posted with the page's hidden field, and its link level 1.
			WebDocument page = list.get(list.executeString(new Q("select Url from WebDocument where CrawlLevel=0 and PageFlag='Y'")));
			// The __MD5 marker keeps the posted page apart from the plain list.html row.
			assertTrue(page.getUrl().startsWith(host + "/list.html?__MD5="));
			assertEquals("{__VIEWSTATE=v1, __EVENTTARGET=Pager, __EVENTARGUMENT=2}", FileUtil.bytesToMap(page.getForm()).toString());
			assertTrue(requests.contains("POST /list.html __VIEWSTATE=v1&__EVENTTARGET=Pager&__EVENTARGUMENT=2"));
			assertEquals(2, list.get(host + "/news/3.html").getStatus());
			// The template makes one document posted with its form.
			doc = list.get(list.executeString(new Q("select Url from WebDocument where Url like ?", "%detail.aspx?__MD5=%")));
			assertEquals(1, doc.getCrawlLevel());
			assertEquals("Detail id=7", DocUtil.getContentText(doc));
			// The seven rows are list.html, its postback page, news/1, 2, 3 and 404, and
			// detail.aspx.
			assertEquals(7, list.executeInt(new Q("select count(*) from WebDocument")));
		} finally {
			list.close();
			server.stop(0);
		}
	}
}
