/*
 * Sets up the gather document database at a path on top of FileDB. The constructor deletes an
 * empty directory and moves a directory in the old layout, one holding both content and doc
 * subfolders, aside to a *_old path. open then creates the WebDocument and FetchBatch tables and
 * their indexes when the WEBDOCUMENT table is missing from Derby's system catalog.
 */
package com.fenvoza.gather.storage;

import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.command.CreateIndexCommand;
import com.fenvoza.framework.data.command.CreateTableCommand;
import com.fenvoza.framework.data.dbtype.DBTypeService;
import com.fenvoza.framework.data.dbtype.IDBType;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.schema.FetchBatch;
import com.fenvoza.schema.WebDocument;

import java.io.File;

/**
 * 采集文档数据库
 */
public class WebDocDB extends FileDB {
	public WebDocDB(String path) {
		super(path);
		File file = new File(path);
		if (file.exists()) {
			if (file.list().length == 0) {
				FileUtil.delete(file);
			}
			// 旧格式的目录改名为*_old保留
			if (new File(path + "/content/").exists() && new File(path + "/doc/").exists()) {
				String newPath = "";
				// Either form ends in one _old suffix: "data/gather/" and "data/gather" both
				// become "data/gather_old/".
				if (path.endsWith("/")) {
					newPath = path.substring(0, path.length() - 1) + "_old/";
				} else {
					newPath = path + "_old/";
				}
				file.renameTo(new File(newPath));
			}
		}
	}

	@Override
	public void open() {
		super.open();
		// Derby stores unquoted table names in upper case, hence WEBDOCUMENT; a null result means
		// the table is absent.
		Object obj = executeOneValue(new Q("select 1 from Sys.SysTables where TableType='T' and TableName='WEBDOCUMENT'"));
		if (obj == null) {
			createTables();
		}
	}

	/**
	 * Tables are created before indexes because the indexes refer to them.
	 */
	private void createTables() {
		createTable(new WebDocument());
		createTable(new FetchBatch());
		createIndex(new WebDocument());
		createIndex(new FetchBatch());
	}

	private void createTable(DAO<?> dao) {
		CreateTableCommand command = new CreateTableCommand();
		command.Columns = ObjectUtil.toList(dao.columns());
		command.Table = dao.table();
		IDBType dbtype = DBTypeService.getInstance().get("DerbyEmbedded");
		// Each generated statement runs on its own, and a failing one is printed while the rest
		// still run.
		for (String sql : dbtype.toSQLArray(command)) {
			try {
				executeNoQuery(new Q(sql));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void createIndex(DAO<?> dao) {
		String indexInfo = dao.indexInfo();
		if (ObjectUtil.empty(indexInfo)) {
			return;
		}
		IDBType dbtype = DBTypeService.getInstance().get("DerbyEmbedded");
		// 索引信息格式：索引名:列1,列2;索引名:列1...
		for (String idx : indexInfo.split("\\;")) {
			if (ObjectUtil.empty(idx)) {
				continue;
			}
			idx = idx.trim();
			int colonPos = idx.indexOf(":");
			// Skips entries with no name or no columns, such as ":A" or "ix:".
			if (colonPos <= 0 || colonPos == idx.length() - 1) {
				continue;
			}
			CreateIndexCommand c = new CreateIndexCommand();
			c.Name = idx.substring(0, colonPos);
			// For "ix:A,B" this gives index name ix on columns A and B.
			String[] clms = idx.substring(colonPos + 1).split("\\,");
			c.Columns = ObjectUtil.toList(clms);
			c.Table = dao.table();
			for (String sql : dbtype.toSQLArray(c)) {
				try {
					executeNoQuery(new Q(sql));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
