/*
 * Parses a gather's XML once, in the constructor, into typed fields and ordered lists. The
 * downloader, matcher and processor then read it through getters. Single-valued keys are stored as
 * given. UrlLevel, Template and FilterBlock append in document order, and the three SimpleTemplate
 * keys fill fixed slots. Templates and filter blocks are compiled into RegexParser objects while
 * the XML is parsed.
 */
package com.fenvoza.gather.crawl;

import com.fenvoza.framework.utility.RegexParser;
import com.fenvoza.framework.xml.XMLElement;
import com.fenvoza.framework.xml.XMLParser;
import com.fenvoza.platform.code.YesOrNo;

import java.util.ArrayList;
import java.util.List;

/**
 * A web gather's settings, read from ZCWebGather.ConfigXML: a root element holding
 * &lt;config key="..." value="..."/&gt; children. UrlLevel, Template and FilterBlock may occur
 * more than once, in order.
 */
public class CrawlConfig {
	private String matchType;
	private long catalogID;
	private String publishDateFormat;
	private boolean cleanLinkFlag;
	private String keyWords;
	private String addUser;
	private List<String> urlLevels = new ArrayList<String>();
	private List<RegexParser> templates = new ArrayList<RegexParser>();
	private List<RegexParser> filterBlocks = new ArrayList<RegexParser>();
	/**
	 * Parallel to SIMPLE_NAMES: slot i holds the template for name i, and stays null until a
	 * matching key is read.
	 */
	private RegexParser[] simpleTemplates = new RegexParser[3];
	private static final String[] SIMPLE_NAMES = { "title", "body", "publishDate" };

	public CrawlConfig(String configXML) {
		// Keys are compared case-sensitively. An unknown key is skipped, and a repeated
		// single-valued key keeps the last value read.
		for (XMLElement conf : new XMLParser(configXML).parse().getRoot().elements("config")) {
			String key = conf.attributeValue("key");
			String value = conf.attributeValue("value");
			if ("CatalogID".equals(key)) {
				// A missing value throws NullPointerException on trim, and a non-numeric one
				// throws NumberFormatException, so the whole construction fails.
				catalogID = Long.parseLong(value.trim());
			} else if ("MatchType".equals(key)) {
				matchType = value;
			} else if ("PublishDateFormat".equals(key)) {
				publishDateFormat = value;
			} else if ("CleanLinkFlag".equals(key)) {
				cleanLinkFlag = YesOrNo.isYes(value);
			} else if ("KeyWords".equals(key)) {
				keyWords = value;
			} else if ("AddUser".equals(key)) {
				addUser = value;
			} else if ("UrlLevel".equals(key)) {
				urlLevels.add(value);
			} else if ("Template".equals(key)) {
				templates.add(new RegexParser(value));
			} else if ("FilterBlock".equals(key)) {
				filterBlocks.add(new RegexParser(value));
			} else if (key != null && key.startsWith("SimpleTemplate.")) {
				// A SimpleTemplate. key naming anything other than the three SIMPLE_NAMES is
				// silently ignored.
				for (int i = 0; i < SIMPLE_NAMES.length; i++) {
					if (key.equals("SimpleTemplate." + SIMPLE_NAMES[i])) {
						simpleTemplates[i] = new RegexParser(value);
					}
				}
			}
		}
	}

	public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	/**
	 * The simple-mode template of "title", "body" or "publishDate", null when unset.
	 */
	public RegexParser getSimpleTemplate(String name) {
		for (int i = 0; i < SIMPLE_NAMES.length; i++) {
			if (SIMPLE_NAMES[i].equals(name)) {
				return simpleTemplates[i];
			}
		}
		return null;
	}

	public RegexParser[] getTemplates() {
		// Returns null rather than an empty array when none were configured, so callers must
		// check. Each call builds a new array.
		return templates.isEmpty() ? null : templates.toArray(new RegexParser[0]);
	}

	public RegexParser[] getFilterBlocks() {
		return filterBlocks.isEmpty() ? null : filterBlocks.toArray(new RegexParser[0]);
	}

	/**
	 * One element a level, in level order: that level's URL patterns, one per line.
	 */
	public List<String> getUrlLevels() {
		// The stored list itself is returned, so adding or removing through it changes this
		// config.
		return urlLevels;
	}

	public long getCatalogID() {
		return catalogID;
	}

	public String getPublishDateFormat() {
		return publishDateFormat;
	}

	public boolean isCleanLinkFlag() {
		return cleanLinkFlag;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public String getAddUser() {
		return addUser;
	}
}
