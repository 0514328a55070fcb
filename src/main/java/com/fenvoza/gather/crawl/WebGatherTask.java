/*
 * Runs one gather from start to end on the task's own thread. It loads the gather row and parses
 * its config, then opens the DocList in the data folder. It crawls every URL level in order,
 * matches pages, and then turns matches into articles. The list is shared by every stage and is
 * always closed, even when a stage throws.
 */
package com.fenvoza.gather.crawl;

import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.gather.IContentMatcher;
import com.fenvoza.gather.IMatchResultProcessor;
import com.fenvoza.gather.match.DefaultContentMatcher;
import com.fenvoza.gather.process.DefaultMatchResultProcessor;
import com.fenvoza.gather.service.ContentMatcherService;
import com.fenvoza.gather.service.MatchResultProcessorService;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.schema.ZCWebGather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one web gather: crawls its URL levels into the DocList of its data folder, matches the
 * pages, turns the matches into articles, then closes the batch.
 */
public class WebGatherTask extends LongTimeTask {
	private long webGatherID;
	private String dataFolder;

	public WebGatherTask(long webGatherID, String dataFolder) {
		this.webGatherID = webGatherID;
		this.dataFolder = dataFolder;
	}

	@Override
	public void execute() {
		ZCWebGather wg = new ZCWebGather();
		wg.setID(webGatherID);
		// fill() loads the row by ID. When it fails, the task ends with this message and touches
		// no list.
		if (!wg.fill()) {
			setFinishedInfo("Error:Web gather not found,id is" + webGatherID);
			return;
		}
		CrawlConfig config = new CrawlConfig(wg.getConfigXML());
		DocList list = new DocList(dataFolder);
		list.open();
		try {
			Crawler crawler = new Crawler(this);
			crawler.setList(list);
			// Levels run in config order, and each one starts with initLevel before its patterns
			// are set and crawled.
			for (int level = 0; level < config.getUrlLevels().size(); level++) {
				crawler.initLevel(level);
				// The value is split on \n only, so a \r from CRLF line ends stays at the end of a
				// pattern.
				List<String> patterns = Arrays.asList(config.getUrlLevels().get(level).split("\n"));
				crawler.setLevelUrlPatterns(new ArrayList<String>(patterns));
				crawler.crawlLevel();
			}
			IContentMatcher matcher = ContentMatcherService.getInstance().get(DefaultContentMatcher.ID);
			matcher.setList(list);
			matcher.setCrawlConfig(config);
			matcher.setTask(this);
			// moveFirst rewinds the list before each pass that walks it from the start.
			list.moveFirst();
			matcher.match(false);
			IMatchResultProcessor processor = MatchResultProcessorService.getInstance().get(DefaultMatchResultProcessor.class.getName());
			processor.setList(list);
			processor.setCrawlConfig(config);
			processor.setTask(this);
			list.moveFirst();
			processor.process(false);
			list.finishBatch();
			setPercent(100);
		} finally {
			// Closed in finally, so the list is released even when crawling or matching throws.
			list.close();
		}
	}
}
