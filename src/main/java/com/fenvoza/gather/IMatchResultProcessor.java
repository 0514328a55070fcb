/*
 * Processes the documents of a DocList in a pluggable step. WebGatherTask sets the list, the crawl
 * config and the task, rewinds the list, and then calls process(false).
 */
package com.fenvoza.gather;

import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.gather.crawl.CrawlConfig;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.schema.WebDocument;

/**
 * Turns matched documents into articles.
 */
public interface IMatchResultProcessor {
	String getExtendItemID();

	String getExtendItemName();

	void setList(DocList list);

	void setCrawlConfig(CrawlConfig config);

	void setTask(LongTimeTask task);

	void process(boolean all);

	boolean processOneDocument(WebDocument doc);

	int getTotal();

	int getProcessSuccessCount();
}
