/*
 * Tests DocList as a document store kept in a folder. open creates the tables and the index, and
 * add records documents in the current fetch batch. moveFirst and next walk the documents in URL
 * order, setWherePart narrows both size and iteration, and finishBatch followed by a reopen starts
 * the next batch. The other tests check three things: threads racing on a reopened store all see
 * one new batch, a folder in the older layout is renamed, and DocStatus turns status codes into
 * message keys.
 */
package com.fenvoza.gather.storage;

import static org.junit.Assert.*;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.schema.FetchBatch;
import com.fenvoza.schema.WebDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static WebDocument doc(String url, int status) {
		WebDocument doc = new WebDocument();
		doc.setUrl(url);
		doc.setStatus(status);
		return doc;
	}

	@Test
	public void storesWalksFiltersAndBatches() throws Exception {
		String path = new File(tmp.getRoot(), "db").getPath();
		DocList list = new DocList(path);
		list.open();
		// The schema check queries the system catalog through the store's own connection, right
		// after open.
		assertNotNull(list.executeOneValue(new Q("select 1 from Sys.SysTables where TableName='FETCHBATCH'")));
		assertNotNull(list.executeOneValue(new Q("select 1 from Sys.SysConglomerates where ConglomerateName='IDX_WEBDOC'")));
		// The numbers are zero-padded so string order equals numeric order, and every tenth
		// document (i % 10 == 0) gets status 2, which makes 52 of them.
		for (int i = 0; i < 520; i++) {
			list.add(doc(String.format("http://a/%04d.html", i), i % 10 == 0 ? 2 : 1));
		}
		// The first batch of a fresh store has ID 1 and is still unfinished.
		assertEquals(1, list.getCurrentBatch().getID());
		assertEquals("N", list.getCurrentBatch().getFinished());
		assertEquals(520, list.size());
		list.moveFirst();
		int n = 0;
		// next returns null after the last document, and each document carries batch 1.
		for (WebDocument d = list.next(); d != null; d = list.next()) {
			assertEquals(String.format("http://a/%04d.html", n++), d.getUrl());
			assertEquals(1, d.getBatchID());
		}
		assertEquals(520, n);
		assertTrue(list.existsUrl("http://a/0519.html"));
		assertFalse(list.existsUrl("http://a/x.html"));

		WebDocument d = list.get("http://a/0003.html");
		d.setStatus(2);
		d.setContent("hello".getBytes("UTF-8"));
		list.update(d);
		// update writes the new content back, and get reads it again from the store.
		assertEquals("hello", new String(list.get("http://a/0003.html").getContent(), "UTF-8"));

		list.setWherePart(new Q("where Status=?", 2));
		// 52 documents with status 2 plus 0003, now changed to 2, make 53.
		assertEquals(53, list.size());
		// next starts at the first match without a moveFirst call; 0003 comes before 0010 in URL
		// order.
		assertEquals("http://a/0000.html", list.next().getUrl());
		assertEquals("http://a/0003.html", list.next().getUrl());

		// The batch is finished and the store closed, so the reopen must hand out batch 2 while
		// keeping all 520 documents.
		list.finishBatch();
		list.close();
		DocList again = new DocList(path);
		again.open();
		assertEquals(2, again.getCurrentBatch().getID());
		again.add(doc("http://a/new.html", 1));
		assertEquals(521, again.size());
		WebDocument stored = new WebDocument();
		stored.setUrl("http://a/0003.html");
		// The DAO reads the row directly through the store's connection pool, without going
		// through DocList.get.
		stored.setTargetConnPool(again.getPoolName());
		assertTrue(stored.fill());
		assertEquals(2, stored.getStatus());
		assertTrue(again.clean());
		// clean deletes the whole store folder.
		assertFalse(new File(path).exists());
	}

	@Test
	public void threadsOfAReopenedStoreAllGetTheNewBatch() throws Exception {
		String path = new File(tmp.getRoot(), "threads").getPath();
		DocList list = new DocList(path);
		list.open();
		// Batch 1 is finished up front, so reopen number run must hand out batch run + 2.
		list.finishBatch();
		list.close();
		for (int run = 0; run < 10; run++) {
			DocList again = new DocList(path);
			again.open();
			ExecutorService pool = Executors.newFixedThreadPool(4);
			// The barrier releases all four threads together so they race on getCurrentBatch; each
			// must see the same ID and a start time already set.
			CyclicBarrier start = new CyclicBarrier(4);
			List<Callable<String>> calls = new ArrayList<Callable<String>>();
			for (int i = 0; i < 4; i++) {
				calls.add(() -> {
					start.await();
					// Read at once: a batch handed out early is filled in later.
					FetchBatch batch = again.getCurrentBatch();
					return batch.getID() + " " + (batch.getStartTime() != null);
				});
			}
			for (Future<String> f : pool.invokeAll(calls)) {
				assertEquals((run + 2) + " true", f.get());
			}
			pool.shutdown();
			again.finishBatch();
			again.close();
		}
	}

	@Test
	public void oldFormatFolderIsMovedAside() {
		File folder = new File(tmp.getRoot(), "old");
		new File(folder, "content").mkdirs();
		new File(folder, "doc").mkdirs();
		// The constructor alone finds the content and doc subfolders and renames the folder with
		// an _old suffix.
		new DocList(folder.getPath());
		assertFalse(folder.exists());
		assertTrue(new File(tmp.getRoot(), "old_old/content").isDirectory());
	}

	@Test
	public void statusNamesAreDecoded() {
		DocList list = new DocList(new File(tmp.getRoot(), "st").getPath());
		list.open();
		list.add(doc("http://a/1", 2));
		list.add(doc("http://a/2", 6));
		list.add(doc("http://a/3", 9));
		DataTable dt = list.executeDataTable(new Q("select Url, Status from WebDocument order by Url"));
		// decode adds a StatusName column; codes 2, 6 and 9 map to the Downloaded, ProcessFailed
		// and NotDownloaded keys.
		DocStatus.decode(dt);
		String[] names = new String[3];
		int i = 0;
		for (DataRow dr : dt) {
			names[i++] = dr.getString("StatusName");
		}
		assertArrayEquals(new String[] { "@{Gather.Downloaded}", "@{Gather.ProcessFailed}", "@{Gather.NotDownloaded}" }, names);
		// A second decode on the same table leaves the names unchanged.
		DocStatus.decode(dt);
		assertEquals("@{Gather.Downloaded}", dt.getString(0, "StatusName"));
		DataTable all = DocStatus.toDataTable();
		// toDataTable lists six statuses, and the row at index 4 is MatchFailed.
		assertEquals(6, all.getRowCount());
		assertEquals("@{Gather.MatchFailed}", all.getString(4, "Value"));
		list.clean();
	}
}
