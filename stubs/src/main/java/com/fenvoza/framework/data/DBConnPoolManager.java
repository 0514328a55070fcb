// Stand-in for the framework's DBConnPoolManager: named pools, those of database.properties opened on first use.
package com.fenvoza.framework.data;

import com.fenvoza.framework.core.FrameworkException;
import com.fenvoza.framework.data.command.CreateTableCommand;
import com.fenvoza.framework.data.dbtype.DBTypeService;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.ObjectUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DBConnPoolManager {
	private static Map<String, DBConnPool> pools = new HashMap<String, DBConnPool>();
	private static Properties settings;

	public static synchronized DBConnPool getPool(String name) {
		if (name == null) {
			name = "Default";
		}
		DBConnPool pool = pools.get(name);
		if (pool == null && settings().containsKey(name + ".url")) {
			DBConnConfig dbcc = new DBConnConfig();
			dbcc.DBType = "DerbyEmbedded";
			dbcc.DBName = System.getProperty("db." + name + ".url", settings.getProperty(name + ".url"));
			dbcc.PoolName = name;
			addPool(dbcc);
			pool = pools.get(name);
			createMissingTables(name, settings.getProperty(name + ".tables", ""));
		}
		return pool;
	}

	public static synchronized void addPool(DBConnConfig dbcc) {
		pools.put(dbcc.PoolName, new DBConnPool(dbcc));
	}

	public static synchronized void removePool(String name) {
		pools.remove(name);
	}

	private static Properties settings() {
		if (settings == null) {
			settings = new Properties();
			try (InputStream in = DBConnPoolManager.class.getResourceAsStream("/database.properties")) {
				if (in != null) {
					settings.load(in);
				}
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}
		return settings;
	}

	private static void createMissingTables(String pool, String classNames) {
		for (String className : classNames.split(",")) {
			if (className.trim().length() == 0) {
				continue;
			}
			DAO<?> dao;
			try {
				dao = (DAO<?>) Class.forName(className.trim()).newInstance();
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
			if (new Q("select 1 from Sys.SysTables where TableType='T' and TableName=?", dao.table().toUpperCase()).executeOneValue(pool) != null) {
				continue;
			}
			CreateTableCommand command = new CreateTableCommand();
			command.Table = dao.table();
			command.Columns = ObjectUtil.toList(dao.columns());
			for (String sql : DBTypeService.getInstance().get("DerbyEmbedded").toSQLArray(command)) {
				new Q(sql).executeNoQuery(pool);
			}
		}
	}
}
