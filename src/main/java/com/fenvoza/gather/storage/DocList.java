/*
 * Keeps the pending web documents of a gather run in the embedded Derby database and hands them
 * out in order through a cursor that next() advances, loading 500-row windows filtered by
 * wherePart. size() counts the matching rows once and caches the result, and add() inserts into
 * the current batch while keeping that count in step. get and existsUrl check the loaded window
 * before they query the database. getCurrentBatch creates or resumes a FetchBatch row lazily, and
 * finishBatch marks it finished. setWherePart resets the window, the cursor and the count, so the
 * filter should be set before iterating.
 */
package com.fenvoza.gather.storage;

import com.fenvoza.framework.collection.CacheMapx;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.schema.FetchBatch;
import com.fenvoza.schema.WebDocument;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 待处理的文档列表集合
 * 文档存放在磁盘上的WebDoc数据库中，按每次500条分段读取
 * 每批采集对应一个BatchID，若上次的批次未完成，则继续使用那个BatchID
 */
public class DocList extends WebDocDB {

	/**
	 * pos is the absolute index of the next document to return, and startPos is the absolute index
	 * of the first row in set.
	 */
	private int pos = 0;
	private int startPos = 0;
	private int size;

	/**
	 * set is the loaded window of up to 500 rows; cache keeps documents looked up by URL.
	 */
	private DAOSet<WebDocument> set = null;
	private CacheMapx<String, WebDocument> cache = new CacheMapx<String, WebDocument>(1000);

	public DocList(String path) {
		super(path);
	}

	public void moveFirst() {
		move(0);
	}

	/**
	 * 移动到指定索引处
	 */
	public void move(int pos) {
		this.pos = pos;
	}

	/**
	 * 获取下一个文档对象
	 */
	public synchronized WebDocument next() {
		// The window is dropped when pos falls before it or past its end: with startPos 500 and
		// 500 rows, it is reloaded once pos reaches 1000.
		if (pos < startPos) {
			set = null;
		}
		if (set != null) {
			if (startPos + set.size() <= pos) {
				set = null;
			}
		}
		if (set == null) {
			WebDocument doc = new WebDocument();
			doc.setTargetConnPool(getPoolName());
			Q q = new Q(this.wherePart.getSQL());
			q.getParams().addAll(this.wherePart.getParams());
			// Derby offset/fetch paging appended to the filter, so the window starts at pos.
			q.append(" offset ? rows fetch next ? rows only", pos, 500);
			set = doc.fetch(q);
			startPos = pos;
		}
		if (set == null || set.size() == 0) {
			return null;
		}
		// Maps the absolute pos into the window and advances the cursor; past the last row the
		// next fetch is empty and null is returned.
		return set.get(pos++ - startPos);
	}

	/**
	 * 获得集合当前大小
	 */
	public int size() {
		// A count of 0 is queried again on every call, so an empty list costs one query per call.
		if (size == 0) {
			Q q = new Q("select count(*) from WebDocument ");
			q.append(this.wherePart.getSQL());
			q.getParams().addAll(this.wherePart.getParams());
			size = q.executeInt(getPoolName());
		}
		return size;
	}

	/**
	 * 根据URL从库中获取文档对象
	 * 
	 * @param url
	 * @return
	 */
	public WebDocument get(String url) {
		// Looks in the URL cache, then the loaded window, then the database through a fill keyed
		// on URL; only found documents are cached, so a miss is queried again next time.
		if (cache.containsKey(url)) {
			return cache.get(url);
		}
		WebDocument r = null;
		if (null != set) {
			for (WebDocument doc : set) {
				if (doc.getUrl().equals(url)) {
					r = doc;
					break;
				}
			}
		}
		if (r == null) {
			WebDocument doc = new WebDocument();
			doc.setTargetConnPool(getPoolName());
			doc.setUrl(url);
			if (doc.fill()) {
				r = doc;
			}
		}
		if (r != null) {
			cache.put(url, r);
		}
		return r;
	}

	/**
	 * 检查指定URL是否已存在
	 * 
	 * @param url
	 * @return
	 */
	public boolean existsUrl(String url) {
		// Scans only the loaded window, then falls back to a count by URL in the database.
		if (null != set) {
			for (int i = 0; i < set.size(); i++) {
				WebDocument doc = set.get(i);
				if (doc.getUrl().equals(url)) {
					return true;
				}
			}
		}
		int count = executeInt(new Q("select count(*) from WebDocument where url=?", url));
		return count > 0 ? true : false;
	}

	/**
	 * 将采集到的待处理的文档加入当前批次
	 * 
	 * @param doc
	 */
	public synchronized void add(WebDocument doc) {
		doc.setBatchID(this.getCurrentBatch().getID());
		doc.setTargetConnPool(this.getPoolName());
		doc.insert();
		// Keeps a counted size in step without counting again; 0 means not yet counted.
		if (size > 0) {
			size++;
		}
	}

	public synchronized void update(WebDocument doc) {
		doc.setTargetConnPool(this.getPoolName());
		doc.update();
		// Refreshes only an entry that is already cached; an uncached document is not added.
		if (cache.containsKey(doc.getUrl())) {
			cache.put(doc.getUrl(), doc);
		}
	}

	/**
	 * Closes the pool if it was opened, then deletes the database directory.
	 */
	public boolean clean() {
		if (pool != null) {
			close();
		}
		FileUtil.delete(path);
		return true;
	}

	private volatile FetchBatch batch = null;
	private QueryBuilder wherePart = new Q("where 1=1");
	private ReentrantLock lock = new ReentrantLock();

	/**
	 * 获取当前批次，上次批次未完成则继续使用，否则新建一个批次
	 */
	public FetchBatch getCurrentBatch() {
		// Double-checked locking: the fast path reads the volatile field without the lock, and the
		// second check stops two threads from each inserting a batch.
		if (batch == null) {
			lock.lock();
			try {
				if (batch == null) {
					FetchBatch batch = new FetchBatch();
					batch.setTargetConnPool(getPoolName());
					// Fetches only the row with the highest ID. An empty table starts at ID 1, an
					// unfinished latest batch is resumed, and a finished batch 7 leads to a new
					// batch 8.
					DAOSet<FetchBatch> set = batch.query(new Q("where 1=1 order by ID desc"), 1, 0);
					if (set.size() == 0) {
						batch.setID(1);
						batch.setStartTime(new Date());
						batch.setFinished("N");
						batch.insert();
					} else if (!YesOrNo.isYes(set.get(0).getFinished())) {
						batch = set.get(0);
					} else {
						batch.setID(set.get(0).getID() + 1);
						batch.setStartTime(new Date());
						batch.setFinished("N");
						batch.insert();
					}
					// Other threads see the batch only once it is complete.
					this.batch = batch;
				}
			} finally {
				lock.unlock();
			}
		}
		return batch;
	}

	public void finishBatch() {
		// Ensures batch is set, so finishing without prior use first creates or resumes a batch
		// and then marks it Y.
		getCurrentBatch();
		batch.setFinished("Y");
		batch.setTargetConnPool(getPoolName());
		batch.update();
	}

	public QueryBuilder getWherePart() {
		return wherePart;
	}

	public void setWherePart(QueryBuilder wherePart) {
		this.wherePart = wherePart;
		// Resetting the window, cursor and count makes the next next() or size() run with the new
		// filter.
		set = null;
		size = 0;
		startPos = 0;
		pos = 0;
	}

}
