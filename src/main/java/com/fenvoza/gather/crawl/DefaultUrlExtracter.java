/*
 * Finds the URLs for one crawl level and adds them to the crawler's DocList as New WebDocuments.
 * prepareLevel sorts the configured level patterns three ways. Entries starting with "{" are kept
 * as templates, entries containing "${" are escaped, kept and compiled to regexes, and plain URLs
 * are added at once as seeds; filter patterns become exclusion regexes. extractLevel runs several
 * threads over the list, parsing links from the previous level's downloaded text pages and keeping
 * those that isMatchLevelPattern accepts. extractPageUrl does the same for one page's paging
 * links, and both paths then add template-built URLs. A URL already in the list is skipped, and
 * each addition raises the crawler's level count.
 */
package com.fenvoza.gather.crawl;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.RegexParser;
import com.fenvoza.framework.utility.ServletUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.gather.IUrlExtracter;
import com.fenvoza.gather.storage.DocStatus;
import com.fenvoza.gather.util.CrawlUtil;
import com.fenvoza.gather.util.DocUtil;
import com.fenvoza.gather.util.UrlTemplateUtil;
import com.fenvoza.schema.WebDocument;

import java.util.ArrayList;
import java.util.List;

public class DefaultUrlExtracter implements IUrlExtracter {
	protected int size;
	protected int extractOutCount;
	protected int extractedCount;
	/**
	 * Patterns handed to UrlTemplateUtil; holds both "{" entries and escaped "${" entries.
	 */
	ArrayList<String> urlArr = new ArrayList<String>();
	/**
	 * A link must match one of these to be accepted, apart from __MD5 links.
	 */
	ArrayList<RegexParser> rpArr = new ArrayList<RegexParser>();
	/**
	 * Any match here rejects a link, before the accepting regexes are tried.
	 */
	ArrayList<RegexParser> rpFilterArr = new ArrayList<RegexParser>();

	private List<Thread> threads = null;
	private Crawler crawler;

	@Override
	public void prepareLevel(Crawler crawler, int level) {
		this.extractedCount = 0;
		urlArr.clear();
		rpArr.clear();
		rpFilterArr.clear();
		this.crawler = crawler;
		for (String url : crawler.getLevelUrlPatterns()) {
			if (StringUtil.isEmpty(url)) {
				continue;
			}
			url = url.trim();
			if (url.startsWith("{")) {// 如果是通过变量初始化的方式,我们认为不好加入到列表，而是直接作为变量抽取
				urlArr.add(url);
				continue;
			} else {
				if (url.indexOf("${") >= 0) {
					url = CrawlUtil.escapeUrl(url);
					urlArr.add(url);
					rpArr.add(new RegexParser(url));
					continue;
				} else {
					if (!crawler.getList().existsUrl(url)) {
						WebDocument doc = new WebDocument();
						doc.setUrl(url);
						doc.setCrawlLevel(level);
						doc.setStatus(DocStatus.New);
						crawler.getList().add(doc);
						crawler.incrementLevelCount();
					}
				}
			}
		}
		if (crawler.getLevelFilterPatterns().size() != 0) {
			for (String url : crawler.getLevelFilterPatterns()) {
				if (StringUtil.isEmpty(url)) {
					continue;
				}
				RegexParser rp = new RegexParser(url);
				rpFilterArr.add(rp);
			}
		}
	}

	@Override
	public void extractLevel() {
		size = crawler.getList().size();
		crawler.getList().moveFirst();
		threads = new ArrayList<Thread>();
		// Starts threadCount/2+1 threads: 4 gives i = 0..2, so 3 threads, and 1 gives a single
		// thread.
		for (int i = 0; i <= crawler.getThreadCount() / 2; i++) {
			Thread edt = new Thread() {
				public void run() {
					WebDocument doc = crawler.getList().next();
					// Read once per thread, so the cap value is fixed for the whole pass.
					int levelMaxCount = crawler.getLevelMaxCount();
					while (doc != null && !crawler.task.checkStop()) {
						// Only text documents downloaded at the previous level are parsed for
						// links.
						if (doc.getStatus() == DocStatus.Downloaded && doc.getCrawlLevel() == crawler.getCurrentLevel() - 1
								&& DocUtil.isTextContent(doc)) {
							String[] urls = CrawlUtil.getUrlFromHtml(DocUtil.getContentText(doc));
							for (String rawUrl : urls) {
								// Stops reading this page's links at the cap, but the template
								// step below still runs.
								if (levelMaxCount > 0 && crawler.getLevelCount() >= levelMaxCount) {
									break;
								}
								String linkUrl = CrawlUtil.normalizeUrl(rawUrl, doc.getUrl());
								// The same escaping is applied to "${" patterns in prepareLevel,
								// so link and pattern are compared in the same form.
								linkUrl = CrawlUtil.escapeUrl(linkUrl);
								if (isMatchLevelPattern(linkUrl, doc.getUrl())) {
									if (!crawler.getList().existsUrl(linkUrl)) {
										WebDocument newDoc = new WebDocument();
										newDoc.setUrl(linkUrl);
										newDoc.setCrawlLevel(crawler.getCurrentLevel());
										newDoc.setRefUrl(doc.getUrl());
										newDoc.setStatus(DocStatus.New);
										crawler.getList().add(newDoc);
										crawler.incrementLevelCount();
									}
								}
							}
							getUrlWithTemplate(doc, false);
						}
						doc = crawler.getList().next();
					}
				}
			};
			threads.add(edt);
			edt.start();
		}
		try {
			while (true) {
				Thread.sleep(1000);
				boolean allDied = true;
				for (Thread t : threads) {
					if (t.isAlive()) {
						allDied = false;
						break;
					}
				}
				if (allDied) {
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isMatchLevelPattern(String linkUrl, String pageUrl) {
		String ext = ServletUtil.getUrlExtension(linkUrl);
		if (StringUtil.isNotEmpty(ext)) {
			if (StringUtil.isNotEmpty(crawler.getAllowExtensions())) {
				if (crawler.getAllowExtensions().indexOf(ext) < 0) {
					return false;
				}
			}
			if (crawler.getDenyExtensions().indexOf(ext) >= 0) {
				return false;
			}
		} else {
			if (StringUtil.isNotEmpty(crawler.getAllowExtensions())) {
				return false;
			}
		}
		for (int i = 0; i < rpFilterArr.size(); i++) {
			RegexParser rp = rpFilterArr.get(i);
			// Locked because setText followed by match uses state inside the parser, and the
			// extracter threads share these parsers.
			synchronized (rp) {
				rp.setText(linkUrl);
				boolean flag = rp.match();
				if (flag) {
					return false;
				}
			}
		}
		if (linkUrl.indexOf("__MD5") > 0) {// 如果是含__MD5参数的dotNET URL则直接返回true
			return true;
		}
		for (int i = 0; i < rpArr.size(); i++) {
			RegexParser rp = rpArr.get(i);
			synchronized (rp) {
				rp.setText(linkUrl);
				boolean flag = rp.match();
				if (flag) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void extractPageUrl(WebDocument doc) {
		String pageUrl = doc.getUrl();
		String[] urls = DocUtil.getPageURL(doc);
		for (int i = 0; i < urls.length; i++) {
			// A bare query such as "?page=2" on ".../list.aspx" becomes "list.aspx?page=2" before
			// it is resolved against the page URL.
			if (urls[i].startsWith("?")) {
				String fileName = ServletUtil.getFileName(pageUrl);
				urls[i] = fileName + urls[i];
			}
			urls[i] = CrawlUtil.normalizeUrl(urls[i], pageUrl);
		}
		// Only clears adjacent repeats: [a, a, b] becomes [a, null, b], and the loop below skips
		// the null.
		for (int i = urls.length - 1; i > 0; i--) {
			if (urls[i].equals(urls[i - 1])) {
				urls[i] = null;
			}
		}
		for (String rawUrl : urls) {
			if (StringUtil.isEmpty(rawUrl)) {
				continue;
			}

			String linkUrl = rawUrl;
			Mapx<String, String> form = null;
			// A script link is replaced by the page URL tagged with an MD5 of its form fields, so
			// each form state gets its own URL, and the form is stored on the new document.
			if (linkUrl.toLowerCase().indexOf("javascript:") > 0) {
				form = CrawlUtil.getDotNetForm(DocUtil.getContentText(doc), linkUrl);
				String md5 = StringUtil.md5Hex(form.toString());
				if (pageUrl.indexOf("?") < 0) {
					linkUrl = pageUrl + "?__MD5=" + md5;
				} else if (pageUrl.indexOf("__MD5") > 0) {
					linkUrl = pageUrl.substring(0, pageUrl.indexOf("__MD5")) + "__MD5=" + md5;
				} else {
					linkUrl = pageUrl + "&__MD5=" + md5;
				}
			}
			// Level-0 pages accept every paging link unchecked; other levels use the crawler's
			// current extracter, which may not be this one.
			if ((doc.getCrawlLevel() == 0 || crawler.getExtracter().isMatchLevelPattern(linkUrl, pageUrl))
					&& !crawler.getList().existsUrl(linkUrl)) {
				WebDocument linkDoc = new WebDocument();
				linkDoc.setUrl(linkUrl);
				linkDoc.setCrawlLevel(crawler.getCurrentLevel());
				linkDoc.setRefUrl(pageUrl);
				linkDoc.setForm(FileUtil.mapToBytes(form));
				linkDoc.setStatus(DocStatus.New);
				linkDoc.setPageFlag("Y");
				// The cap is checked after the document is built; reaching it stops the loop, but
				// the template step still runs.
				if (crawler.getLevelMaxCount() > 0 && crawler.getLevelCount() >= crawler.getLevelMaxCount()) {
					break;
				}
				crawler.getList().add(linkDoc);
				crawler.incrementLevelCount();
			}
		}
		getUrlWithTemplate(doc, true);
	}

	private void getUrlWithTemplate(WebDocument doc, boolean paging) {
		// 通过模板生成URL
		WebDocument[] arr = UrlTemplateUtil.getDocumentByTemplate(urlArr, doc);
		if (arr != null) {
			for (WebDocument templateDoc : arr) {
				// Returns as soon as the level reaches a positive levelMaxCount.
				if (crawler.getLevelMaxCount() > 0 && crawler.getLevelCount() >= crawler.getLevelMaxCount()) {
					return;
				}
				if (!crawler.getList().existsUrl(templateDoc.getUrl())) {
					if (paging) {// 如果是下一页的情况，则Url的级别要作为上一级
						templateDoc.setCrawlLevel(templateDoc.getCrawlLevel() - 1);
					}
					crawler.getList().add(templateDoc);
					crawler.incrementLevelCount();
				}
			}
		}
	}

	public String getExtendItemID() {
		// The identifier is the fully qualified class name.
		return getClass().getName();
	}

	public String getExtendItemName() {
		return "Default URL Extracter";
	}
}
