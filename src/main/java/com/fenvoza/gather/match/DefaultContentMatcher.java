/*
 * Extracts fields from crawled documents with regular expressions, either in "simple" mode
 * (separate title, body and optional publishDate templates) or in "pattern" mode (a list of
 * templates where the first one that matches wins). Callers set the DocList and CrawlConfig, and
 * optionally a task, before calling match. match walks the list and passes each text document at
 * the last URL level to matchOneDocument, then writes it back with list.update. The result map is
 * serialized into the document's matched result, and the status ends as Matched or MatchFailed.
 * Continuation pages are appended onto their main document.
 */
package com.fenvoza.gather.match;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.config.LogSQL;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.RegexParser;
import com.fenvoza.gather.IContentMatcher;
import com.fenvoza.gather.crawl.CrawlConfig;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.gather.storage.DocStatus;
import com.fenvoza.gather.util.DocUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.schema.WebDocument;

import java.io.UnsupportedEncodingException;

/**
 * 通过正则表达式快速匹配内容的实现，这是默认的实现
 */
public class DefaultContentMatcher implements IContentMatcher {
	public static final String ID = DefaultContentMatcher.class.getName();

	public String getExtendItemID() {
		return ID;
	}

	public String getExtendItemName() {
		return "Default Quick Regex Matcher";
	}

	/**
	 * match dereferences list and config without null checks, so both setters must run first.
	 */
	private DocList list = null;
	private CrawlConfig config = null;
	/**
	 * total counts documents that reach matching at the last level, failures included; successed
	 * counts those stored as Matched. Neither is ever reset.
	 */
	private int total;
	private int successed;
	private LongTimeTask task;

	@Override
	public void setList(DocList list) {
		this.list = list;
	}

	@Override
	public void setCrawlConfig(CrawlConfig cc) {
		config = cc;
	}

	@Override
	public void setTask(LongTimeTask task) {
		this.task = task;
	}

	@Override
	public void match(boolean all) {
		// Falls back to an empty task so the later progress and finish calls need no null checks.
		if (task == null) {
			task = LongTimeTask.createEmptyInstance();
		}
		LogSQL.disableInCurrentThread();

		if ("simple".equals(config.getMatchType()) && config.getSimpleTemplate("title") == null) {
			task.setFinishedInfo("Simple match template not set!");
			return;
		}
		if ("pattern".equals(config.getMatchType()) && config.getTemplates() == null) {
			task.setFinishedInfo("Match template not set!");
			return;
		}
		// With no match type, the two checks above are skipped. The type is then inferred and
		// written back into the config: simple if a title template exists, otherwise pattern if
		// templates exist.
		if (config.getMatchType() == null) {
			if (config.getSimpleTemplate("title") != null) {
				config.setMatchType("simple");
			} else {
				if (config.getTemplates() == null) {
					task.setFinishedInfo("Match template not set!");
					return;
				}
				config.setMatchType("pattern");
			}
		}

		WebDocument doc = null;
		// i counts fetched documents and is used before incrementing, so the third document of ten
		// reports 2*100/10 = 20 percent. The loop ends only when next() returns null.
		for (int i = 0;;) {
			doc = list.next();
			task.setPercent(list.size() == 0 ? 0 : (i++) * 100 / list.size());

			if (doc == null) {
				return;
			}
			if (doc.getContent() == null || !DocUtil.isTextContent(doc)) {
				continue;
			}
			// Only documents at the last crawl level are matched; with three URL levels, that is
			// level 2.
			if (doc.getCrawlLevel() != config.getUrlLevels().size() - 1) {
				continue;
			}
			// Unless all is set, already Matched documents are skipped. If matching throws, the
			// trace is printed, the document is not updated, and the loop continues.
			if (all || doc.getStatus() == DocStatus.Downloaded || doc.getStatus() == DocStatus.MatchFailed) {
				try {
					if (matchOneDocument(doc)) {
						LogUtil.info("Matched\t" + doc.getUrl());
					} else {
						LogUtil.info("Failed\t" + doc.getUrl());
					}
					list.update(doc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 匹配一篇文档
	 * 
	 * @return 匹配成功或失败
	 */
	@Override
	public boolean matchOneDocument(WebDocument doc) {
		// Repeats the level check because this method can be called directly, without match.
		if (doc.getCrawlLevel() != config.getUrlLevels().size() - 1) {
			// 如果不是最后一级，不处理
			return false;
		}
		// Marks the document failed and counts it first, so every early return leaves it
		// MatchFailed.
		doc.setStatus(DocStatus.MatchFailed);
		total++;
		String text = DocUtil.getContentText(doc);
		if (text == null) {
			doc.setErrorMessage("Match failed：No body found!");
			return false;
		}
		Mapx<String, String> map = null;

		// If no template matches, map stays null, and the method returns false below without
		// setting an error message.
		if (!"simple".equals(config.getMatchType())) {
			RegexParser[] templates = config.getTemplates();
			for (RegexParser rp : templates) {
				if (ObjectUtil.notEmpty(rp)) {
					rp.setText(text);
				}
				if (rp.match()) {
					map = rp.getMapx();
					String content = map.get("Content"); // 合并后续各次匹配到的内容
					while (rp.match()) {
						String html = rp.getMapx().getString("Content");
						content += html;
					}
					map.put("Content", content);
					break;
				}
			}
		} else {
			// Title and body must both match; publishDate is added only when its template exists
			// and matches.
			map = new Mapx<String, String>();
			RegexParser rp = config.getSimpleTemplate("title");
			rp.setText(text);
			if (!rp.match()) {
				doc.setErrorMessage("Match failed：No title found!");
				return false;
			}
			map.put("Title", rp.getMapx().get("Title"));
			rp = config.getSimpleTemplate("body");
			rp.setText(text);
			if (!rp.match()) {
				doc.setErrorMessage("Match failed：No content found!");
				return false;
			}
			map.put("Content", rp.getMapx().get("Content"));
			rp = config.getSimpleTemplate("publishDate");
			if (rp != null) {
				rp.setText(text);
				if (rp.match()) {
					map.put("PublishDate", rp.getMapx().get("PublishDate"));
				}
			}
		}
		if (map == null || map.size() == 0) {
			return false;
		}

		// For a continuation page, the Content is appended to the main document's text, re-encoded
		// in its charset, and appended to its stored Content if present. This document then stores
		// only Merged=Y; if the main document has no content, it keeps its own map.
		if (YesOrNo.isYes(doc.getPageFlag())) {
			WebDocument mainDoc = list.get(doc.getRefUrl());
			if (mainDoc.getContent() != null) {
				String content = DocUtil.getContentText(mainDoc);
				content += map.get("Content");
				try {
					mainDoc.setContent(content.getBytes(mainDoc.getCharset()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The main document is matched first, so its matched content takes the page too.
				Mapx<String, String> mainMap = FileUtil.bytesToMap(mainDoc.getMatchedResult());
				if (mainMap.containsKey("Content")) {
					mainMap.put("Content", mainMap.get("Content") + map.get("Content"));
					mainDoc.setMatchedResult(FileUtil.mapToBytes(mainMap));
				}
				list.update(mainDoc);
				map = new Mapx<String, String>();
				map.put("Merged", "Y");
			}
		}

		doc.setMatchedResult(FileUtil.mapToBytes(map));
		doc.setStatus(DocStatus.Matched);
		successed++;
		return true;
	}

	@Override
	public int getTotal() {
		return total;
	}

	@Override
	public int getMatchSuccessCount() {
		return successed;
	}

}
