/*
 * Tests ImpTRSWCMArticleUI, which imports wcmdocument rows read through the wcmoracle connection
 * into ZCContent and ZCArticleBody. An uploaded key=value file maps source channels to catalogs,
 * and the import runs as a LongTimeTask of type WCMDBGather. Each imported content is tagged in
 * Prop2 with fromTRSWCM_ plus the source DOCID, and reimport and clearImpData find rows by that
 * tag.
 */
package com.fenvoza.gather.ui;

import static org.junit.Assert.*;

import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.UploadAction;

import java.util.Collections;

import org.junit.Test;

public class ImpTRSWCMArticleUITest {
	/**
	 * Author and times are fixed, and the body includes the ID so that a single row's body can be
	 * checked.
	 */
	private static void wcmRow(long id, long channel, String title, String keywords) {
		new Q("insert into wcmdocument (DOCID, DOCCHANNEL, DOCTITLE, DOCKEYWORDS, DOCAUTHOR, DOCPUBTIME, DOCRELTIME, DOCHTMLCON) values (?,?,?,?,?,?,?,?)",
				id, channel, title, keywords, "Li", "2024-05-01 09:30:00", "2024-05-01 08:00:00", "<p>Body " + id + "</p>").executeNoQuery("wcmoracle");
	}

	private static String exec2(String file) {
		ImpTRSWCMArticleUI ui = new ImpTRSWCMArticleUI();
		// The text is passed as the only uploaded file, and the response message tells whether the
		// task started.
		ui.executeV3(new UploadAction(Collections.singletonList(new FileItem(file.getBytes()))));
		return ui.getResponse().getString("Message");
	}

	private static int count(String where, Object... params) {
		return new Q("select count(*) from ZCContent where " + where, params).executeInt();
	}

	@Test
	public void importsChannelsInBatchesAndUpdatesOnReimport() throws Exception {
		new Q("insert into ZCCatalog (ID, SiteID, Name, ContentType) values (510, 1, 'A', 'Article'), (511, 1, 'B', 'Article')").executeNoQuery();
		for (int i = 1; i <= 120; i++) {
			// The first row's keyword is 40 characters long, and the import is expected to cut it
			// to its first 30.
			wcmRow(5000 + i, 523, "Doc " + i, i == 1 ? "0123456789012345678901234567890123456789" : "k");
		}
		wcmRow(5999, 524, "Other", "x");
		assertEquals("任务已开始！", exec2("523=510\n524=511"));
		// A second upload is refused while the first task still runs, and an empty file is refused
		// outright.
		assertEquals("相关任务正在运行中！", exec2("523=510"));
		assertEquals("数据文件为空！", exec2(""));
		// join waits for the background task, so the counts below see the finished import.
		LongTimeTask.getInstanceByType("WCMDBGather").join();
		assertEquals(100, LongTimeTask.getInstanceByType("WCMDBGather").getPercent());
		// Every row from channel 523 lands in catalog 510 with Status 30.
		assertEquals(120, count("CatalogID=? and Status=30", 510));
		assertEquals(1, count("CatalogID=? and Prop2=?", 511, "fromTRSWCM_5999"));
		assertEquals("012345678901234567890123456789",
				new Q("select Keyword from ZCContent where Prop2=?", "fromTRSWCM_5001").executeString(null));
		assertEquals("<p>Body 5002</p>", new Q("select b.BodyText from ZCArticleBody b, ZCContent c where b.ID=c.ID and c.Prop2=?",
				"fromTRSWCM_5002").executeString(null));

		// Once a source title is renamed, a reimport must update the matching row found by its
		// Prop2 tag: the count stays 120 and the title changes.
		new Q("update wcmdocument set DOCTITLE='Renamed' where DOCID=5003").executeNoQuery("wcmoracle");
		assertEquals("任务已开始！", exec2("523=510"));
		LongTimeTask.getInstanceByType("WCMDBGather").join();
		assertEquals(120, count("CatalogID=?", 510));
		assertEquals(1, count("Prop2=? and Title='Renamed'", "fromTRSWCM_5003"));
	}

	@Test
	public void mainImportsChannel123IntoCatalog456() {
		wcmRow(5500, 123, "Main doc", "m");
		// main with no arguments imports channel 123 into catalog 456.
		ImpTRSWCMArticleUI.main(new String[0]);
		assertEquals(1, count("CatalogID=456 and Prop2=?", "fromTRSWCM_5500"));
	}

	@Test
	public void clearImpDataDeletesEveryMatchingRow() {
		// 250 tagged rows plus one untagged row check that every tagged row is deleted and that
		// other content is left alone.
		for (int i = 0; i < 250; i++) {
			new Q("insert into ZCContent (ID, CatalogID, Title, Status, Prop2) values (?, 456, 'Old', 30, ?)", 600000 + i,
					"fromTRSWCM_" + i).executeNoQuery();
		}
		new Q("insert into ZCContent (ID, CatalogID, Title, Status, Prop2) values (700000, 456, 'Own', 30, 'gathered')").executeNoQuery();
		ImpTRSWCMArticleUI ui = new ImpTRSWCMArticleUI();
		ui.clearImpData();
		assertEquals("操作成功", ui.getResponse().getString("Message"));
		assertEquals(0, count("Prop2 like 'fromTRSWCM%'"));
		assertEquals(1, count("Prop2='gathered'"));
	}
}
