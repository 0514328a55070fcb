/*
 * Tests CleanArticleTask and the two property classes it reads. Sites 550 and 551 each own a
 * catalog linked to a web gather through CatalogID in its ConfigXML, and only site 550 has
 * CleanArticle=Y. The assertion runs after the current thread's transaction is committed.
 */
package com.fenvoza.gather.util;

import static org.junit.Assert.*;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.gather.property.CleanArticle;
import com.fenvoza.gather.property.GatherBadWordPriority;

import org.junit.Test;

public class CleanArticleTaskTest {
	private static void row(String sql, Object... params) {
		new Q(sql, params).executeNoQuery();
	}

	private static void content(long id, long catalogID, int status, String referURL, String addTime, int copyType, long copyID) {
		row("insert into ZCContent (ID, CatalogID, Title, Status, ReferURL, AddTime, CopyType, CopyID) values (?,?,'T',?,?,?,?,?)", id, catalogID,
				status, referURL, addTime, copyType, copyID);
	}

	@Test
	public void deletesOldGatheredDraftsAndTheirCopiesOnCleanSitesOnly() {
		row("insert into ZCSite (ID, Name, ConfigProps) values (550, 'Clean', 'CleanArticle=Y'), (551, 'Keep', 'CleanArticle=N')");
		row("insert into ZCCatalog (ID, SiteID, Name, ContentType) values (552, 550, 'C', 'Article'), (553, 551, 'K', 'Article')");
		row("insert into ZCWebGather (ID, SiteID, Name, ConfigXML) values (554, 550, 'G', ?), (555, 551, 'H', ?)",
				"<gather><config key=\"CatalogID\" value=\"552\"/></gather>", "<gather><config key=\"CatalogID\" value=\"553\"/></gather>");
		String old = "2020-01-01 00:00:00", now = "2099-01-01 00:00:00";
		// 700001 is an old draft with a ReferURL on the clean site, so it goes, and so does its
		// copy 700002 of CopyType 2. The CopyType 1 copy, the recent draft, the published row
		// (Status 30) and the row on the site set to N all stay.
		content(700001, 552, 0, "a", old, 0, 0);
		content(700002, 552, 0, "", now, 2, 700001);
		content(700003, 552, 0, "", now, 1, 700001);
		content(700004, 552, 0, "b", now, 0, 0);
		content(700005, 552, 30, "c", old, 0, 0);
		content(700006, 553, 0, "d", old, 0, 0);
		new CleanArticleTask().execute();
		// The task works through the thread's transaction, so the deletions only show once it is
		// committed.
		Current.getTransaction().commit();
		assertEquals("700003,700004,700005,700006", ids());
	}

	private static String ids() {
		StringBuilder sb = new StringBuilder();
		for (DataRow dr : new Q("select ID from ZCContent where ID between 700001 and 700006 order by ID").executeDataTable()) {
			// The IDs are joined with commas in ascending order, with no leading comma.
			sb.append(sb.length() == 0 ? "" : ",").append(dr.getLong("ID"));
		}
		return sb.toString();
	}

	@Test
	public void propertiesReadSiteAndCatalogSettings() {
		// CleanArticle reads Y from the ConfigProps text, and a missing key gives false.
		assertTrue(CleanArticle.getValue("A=1\nCleanArticle=Y\n"));
		assertFalse(CleanArticle.getValue("A=1"));
		// GatherBadWordPriority reads the catalog's ConfigProps by catalog ID and returns the
		// value as a string.
		row("insert into ZCCatalog (ID, SiteID, Name, ContentType, ConfigProps) values (556, 550, 'P', 'Article', 'GatherBadWordPriority=3')");
		assertEquals("3", GatherBadWordPriority.getValue(556));
	}
}
