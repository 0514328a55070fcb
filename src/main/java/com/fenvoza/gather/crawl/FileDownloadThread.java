/*
 * Downloads one crawl level with several threads sharing the crawler's DocList. Each thread takes
 * documents with next() until the list runs out or the task stops, skipping other levels and
 * documents already fetched since the crawler started. It fetches each document over HTTP, writes
 * the result back with update(), and counts it against the level cap. When the page is text, it
 * hands the page to the extracter so paging links join the level.
 */
package com.fenvoza.gather.crawl;

import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.gather.storage.DocStatus;
import com.fenvoza.gather.util.CrawlUtil;
import com.fenvoza.gather.util.DocUtil;
import com.fenvoza.schema.WebDocument;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One of the threads downloading a level. All of them walk the crawler's shared list and fetch
 * the documents of the current level not yet fetched in this batch.
 */
public class FileDownloadThread extends Thread {
	private DefaultHttpClient httpClient;
	private Crawler crawler;

	/**
	 * The index only names the thread.
	 */
	public void setThreadIndex(int threadIndex) {
		setName("FileDownloadThread-" + threadIndex);
	}

	public void setHttpClient(DefaultHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setCrawler(Crawler crawler) {
		this.crawler = crawler;
	}

	@Override
	public void run() {
		DocList list = crawler.getList();
		WebDocument doc;
		// list.next() is evaluated before the stop check, so a stop ends the loop with one
		// document taken but not downloaded.
		while ((doc = list.next()) != null && !crawler.getTask().checkStop()) {
			// A max count of zero or less means the level has no limit.
			if (crawler.getLevelMaxCount() > 0 && crawler.getLevelDownloadCount() >= crawler.getLevelMaxCount()) {
				break;
			}
			// A fetch time at or after the crawler's start time means this run already tried the
			// document. For example, a start at 1000 ms and a fetch time of 1200 ms is skipped,
			// while fetch times from earlier runs are fetched again.
			if (doc.getCrawlLevel() != crawler.getCurrentLevel()
					|| doc.getFetchTime() != null && doc.getFetchTime().getTime() >= crawler.getStartTime()) {
				continue;
			}
			download(doc);
			// The document is persisted before counting and link extraction, so the stored row
			// already carries the new status, content or error.
			list.update(doc);
			crawler.incrementLevelDownloadCount();
			// A text page may hold links to its next pages, which join this level.
			if (doc.getStatus() == DocStatus.Downloaded && DocUtil.isTextContent(doc)) {
				crawler.getExtracter().extractPageUrl(doc);
			}
		}
	}

	/**
	 * GET, or POST of the stored form to the URL without its __MD5 marker. A failure leaves the
	 * status as it was and records why.
	 */
	private void download(WebDocument doc) {
		HttpRequestBase req = null;
		// The time is stamped before the request, so even a failed attempt counts as tried in this
		// run by run()'s check.
		doc.setFetchTime(new Date());
		try {
			String url = CrawlUtil.escapeUrl(doc.getUrl()).replaceFirst("[?&]__MD5=\\w+$", "");
			Map<?, ?> form = FileUtil.bytesToMap(doc.getForm());
			// An empty form map means a plain GET. Otherwise every entry is posted URL-encoded in
			// UTF-8, with keys and values turned into strings.
			if (form.isEmpty()) {
				req = new HttpGet(url);
			} else {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<?, ?> e : form.entrySet()) {
					pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
				}
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
				req = post;
			}
			if (StringUtil.isNotEmpty(doc.getRefUrl())) {
				req.setHeader("Referer", doc.getRefUrl());
			}
			HttpResponse resp = httpClient.execute(req);
			HttpEntity entity = resp.getEntity();
			// The body is read before the status check, and it is kept only when the code is 2xx.
			byte[] content = entity == null ? null : EntityUtils.toByteArray(entity);
			int code = resp.getStatusLine().getStatusCode();
			doc.setProtocolStatus(String.valueOf(code));
			// Any code outside 200 to 299, such as 404, records the status line as the error and
			// returns with the status unchanged.
			if (code / 100 != 2) {
				doc.setErrorMessage(cut(resp.getStatusLine().toString(), 300));
				return;
			}
			String type = entity == null || entity.getContentType() == null ? "" : entity.getContentType().getValue();
			// Parameters are dropped, so "text/html; charset=UTF-8" becomes "text/html", kept to
			// 20 characters. This must precede isTextContent below, which reads the stored type.
			doc.setContentType(cut(type.replaceAll(";.*", "").trim(), 20));
			String charset = find("charset\\s*=\\s*[\"']?([\\w.:-]+)", type);
			if (charset == null && content != null && DocUtil.isTextContent(doc)) {
				// ISO-8859-1 maps each byte to one char, so a meta charset can be searched before
				// the real encoding is known. This runs only for text types and only when the
				// header named none.
				charset = find("<meta[^>]+charset\\s*=\\s*[\"']?([\\w.:-]+)", new String(content, StandardCharsets.ISO_8859_1));
			}
			// The charset defaults to UTF-8 when neither the header nor a meta tag names one.
			doc.setCharset(charset == null ? "UTF-8" : cut(charset, 20));
			Header modified = resp.getFirstHeader("Last-Modified");
			if (modified != null) {
				doc.setModifiedTime(DateUtils.parseDate(modified.getValue()));
			}
			doc.setContent(content);
			// Clears an error left by an earlier failed attempt.
			doc.setErrorMessage(null);
			doc.setStatus(DocStatus.Downloaded);
		} catch (Exception e) {
			// Any exception, from network or parsing, only records its text up to 300 characters,
			// and the status stays as it was.
			doc.setErrorMessage(cut(e.toString(), 300));
		} finally {
			if (req != null) {
				// Released on every path, including early returns and exceptions, so the
				// connection goes back to the shared client.
				req.releaseConnection();
			}
		}
	}

	/**
	 * Returns group 1 of the first case-insensitive match, or null when there is none.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Truncates s to at most max characters.
	 */
	private static String cut(String s, int max) {
		return s.length() > max ? s.substring(0, max) : s;
	}
}
