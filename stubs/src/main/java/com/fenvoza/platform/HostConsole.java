// Stand-in for the CMS host's admin and request side: runs the module's jobs from the command line.
package com.fenvoza.platform;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.UploadAction;
import com.fenvoza.gather.crawl.WebGatherTask;
import com.fenvoza.gather.ui.ImpTRSWCMArticleUI;
import com.fenvoza.gather.util.CleanArticleTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Commands, any number in one run: "sql POOL FILE" (statements ending in ";" at a line end;
 * a select prints its rows), "gather GATHER_ID DATA_FOLDER" (runs a WebGatherTask), "import FILE"
 * (uploads FILE to the TRS WCM import and waits for its task), "clearimport" and "clean" (runs
 * CleanArticleTask). The current request's transaction is committed after each command.
 */
public class HostConsole {
	public static void main(String[] args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			String command = args[i];
			if ("sql".equals(command)) {
				String pool = args[++i];
				String text = new String(Files.readAllBytes(Paths.get(args[++i])), StandardCharsets.UTF_8);
				for (String sql : text.split(";\\s*(\\n|$)")) {
					if (sql.trim().length() > 0) {
						runSQL(pool, sql.trim());
					}
				}
			} else if ("gather".equals(command)) {
				WebGatherTask task = new WebGatherTask(Long.parseLong(args[++i]), args[++i]);
				task.start();
				report(task);
			} else if ("import".equals(command)) {
				ImpTRSWCMArticleUI ui = new ImpTRSWCMArticleUI();
				FileItem file = new FileItem(Files.readAllBytes(Paths.get(args[++i])));
				ui.executeV3(new UploadAction(Collections.singletonList(file)));
				System.out.println(ui.getResponse());
				if (ui.getResponse().containsKey("TaskID")) {
					report(LongTimeTask.getInstanceByType("WCMDBGather"));
				}
			} else if ("clearimport".equals(command)) {
				ImpTRSWCMArticleUI ui = new ImpTRSWCMArticleUI();
				ui.clearImpData();
				System.out.println(ui.getResponse());
			} else if ("clean".equals(command)) {
				new CleanArticleTask().execute();
				System.out.println("CleanArticleTask done");
			} else {
				throw new IllegalArgumentException("Unknown command: " + command);
			}
			Current.getTransaction().commit();
		}
	}

	private static void runSQL(String pool, String sql) {
		if (!sql.toLowerCase().startsWith("select")) {
			System.out.println(new Q(sql).executeNoQuery(pool) + " row(s): " + sql.split("\n")[0]);
			return;
		}
		DataTable dt = new Q(sql).executeDataTable(pool);
		for (DataRow dr : dt) {
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < dt.getColumnCount(); c++) {
				sb.append(c == 0 ? "" : " | ").append(dr.get(c));
			}
			System.out.println(sb);
		}
		System.out.println(dt.getRowCount() + " row(s)");
	}

	private static void report(LongTimeTask task) throws InterruptedException {
		task.join();
		System.out.println("Task " + task.getTaskID() + ": " + task.getPercent() + "%"
				+ (task.getFinishedInfo() == null ? "" : ", " + task.getFinishedInfo()) + (task.getErrors().isEmpty() ? "" : ", errors " + task.getErrors()));
	}
}
