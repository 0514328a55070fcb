package com.fenvoza.gather;

import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.gather.crawl.CrawlConfig;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.schema.WebDocument;

/**
 * Matches the article fields out of the downloaded pages of the last level.
 */
public interface IContentMatcher {
	String getExtendItemID();

	String getExtendItemName();

	void setList(DocList list);

	void setCrawlConfig(CrawlConfig cc);

	void setTask(LongTimeTask task);

	/**
	 * WebGatherTask moves the list to its first row before calling this with false.
	 */
	void match(boolean all);

	boolean matchOneDocument(WebDocument doc);

	int getTotal();

	int getMatchSuccessCount();
}
