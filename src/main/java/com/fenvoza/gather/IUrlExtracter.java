package com.fenvoza.gather;

import com.fenvoza.gather.crawl.Crawler;
import com.fenvoza.schema.WebDocument;

/**
 * Builds the URL list of one crawl level: prepareLevel seeds it, extractLevel follows the links of
 * the previous level, extractPageUrl adds a downloaded page's paging links.
 */
public interface IUrlExtracter {
	String getExtendItemID();

	String getExtendItemName();

	void prepareLevel(Crawler crawler, int level);

	void extractLevel();

	/**
	 * The tests call this with a null pageUrl.
	 */
	boolean isMatchLevelPattern(String linkUrl, String pageUrl);

	/**
	 * FileDownloadThread calls this only for downloaded text pages, after the document is stored.
	 */
	void extractPageUrl(WebDocument doc);
}
