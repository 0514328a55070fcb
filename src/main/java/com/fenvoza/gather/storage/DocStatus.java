/*
 * Defines the integer gather status codes of a web document, from 1 (not downloaded) to 6 (process
 * failed), and maps them to localisable label keys. decode adds a StatusName column to a table
 * that has a Status column, and toDataTable builds a Key/Value list of all six codes.
 */
package com.fenvoza.gather.storage;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

public class DocStatus {
	/** 状态-未下载 */
	public static final int New = 1;
	/** 状态-已下载 */
	public static final int Downloaded = 2;
	/** 状态-已匹配 */
	public static final int Matched = 3;
	/** 状态-已处理 */
	public static final int Processed = 4;
	/** 状态-匹配失败 */
	public static final int MatchFailed = 5;
	/** 状态-处理失败 */
	public static final int ProcessFailed = 6;

	public static void decode(DataTable dt) {
		// Returns without change when there is no Status column or StatusName already exists, so
		// calling it twice leaves the table as it is.
		if (!dt.containsColumn("Status") || dt.containsColumn("StatusName")) {
			return;
		}
		dt.insertColumn("StatusName");
		for (DataRow dr : dt) {
			int status = dr.getInt("Status");
			// Any code not matched below, New as well as unknown values such as 0, gets the
			// not-downloaded label.
			String statusName = "@{Gather.NotDownloaded}";
			if (status == Downloaded) {
				statusName = "@{Gather.Downloaded}";
			} else if (status == Matched) {
				statusName = "@{Gather.Matched}";
			} else if (status == Processed) {
				statusName = "@{Gather.Processed}";
			} else if (status == MatchFailed) {
				statusName = "@{Gather.MatchFailed}";
			} else if (status == ProcessFailed) {
				statusName = "@{Gather.ProcessFailed}";
			}
			dr.set("StatusName", statusName);

		}
	}

	public static DataTable toDataTable() {
		DataTable dt = new DataTable();
		dt.insertColumns(new String[] { "Key", "Value" });
		dt.insertRow(new Object[] { New, "@{Gather.NotDownloaded}" });
		dt.insertRow(new Object[] { Downloaded, "@{Gather.Downloaded}" });
		dt.insertRow(new Object[] { Matched, "@{Gather.Matched}" });
		dt.insertRow(new Object[] { Processed, "@{Gather.Processed}" });
		dt.insertRow(new Object[] { MatchFailed, "@{Gather.MatchFailed}" });
		dt.insertRow(new Object[] { ProcessFailed, "@{Gather.ProcessFailed}" });
		return dt;
	}

}
