/*
 * Manages connection pools for embedded Derby databases stored at a file path and shared across
 * threads. open registers a pool named after the path if none exists and records the calling
 * thread against it in the static map. close removes that thread and tears the pool down and shuts
 * Derby down only once no thread is left. The static lock guards both the pool registry check and
 * the map, so open and close have to be called in pairs on each thread. The execute helpers run
 * queries on this pool by name.
 */
package com.fenvoza.gather.storage;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DBConnConfig;
import com.fenvoza.framework.data.DBConnPool;
import com.fenvoza.framework.data.DBConnPoolManager;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.QueryBuilder;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 提供嵌入式文件数据库的管理（使用Derby数据库）
 */
public class FileDB {

	// 每个连接池对应正在使用它的线程列表，全部线程关闭后才真正关闭连接池
	private static Mapx<String, List<Thread>> map = new Mapx<String, List<Thread>>();
	private static ReentrantLock lock = new ReentrantLock();

	/**
	 * path and pool are package-visible, and subclasses read them directly.
	 */
	String path = null;
	DBConnPool pool = null;

	String poolName = null;

	public FileDB(String path) {
		this.path = path;
	}

	public void open() {
		// The name comes from the path, so two FileDB objects on the same path share one pool.
		poolName = "FileDB_" + path;
		lock.lock();
		try {
			if (DBConnPoolManager.getPool(poolName) == null) {
				DBConnConfig dbcc = new DBConnConfig();
				dbcc.DBType = "DerbyEmbedded";
				dbcc.InitConnCount = 1;
				dbcc.MaxConnCount = 10;
				dbcc.DBName = path;
				dbcc.PoolName = poolName;
				DBConnPoolManager.addPool(dbcc);
			}
			pool = DBConnPoolManager.getPool(poolName);
			List<Thread> list = map.get(poolName);
			if (list == null) {
				list = new ArrayList<Thread>();
				map.put(poolName, list);
			}
			// A thread is recorded only once however often it opens, so a single close releases
			// it.
			if (!list.contains(Thread.currentThread())) {
				list.add(Thread.currentThread());
			}
		} finally {
			lock.unlock();
		}
	}

	public void close() {
		lock.lock();
		try {
			List<Thread> list = map.get(poolName);
			if (list != null) {
				list.remove(Thread.currentThread());
				// Other threads still use the pool, so it stays open.
				if (list.size() > 0) {
					return;
				}
			}
			DBConnPoolManager.removePool(poolName);
			pool.clear();
			try {
				// Derby's shutdown URL for the database at path, with backslashes turned into
				// forward slashes.
				DriverManager.getConnection("jdbc:derby:" + path.replace('\\', '/') + ";shutdown=true");
			} catch (Exception e) {
				// 关闭后会抛一个异常 忽略关闭时的此异常
			}
		} finally {
			lock.unlock();
		}
	}

	public String getPoolName() {
		return poolName;
	}

	/**
	 * 在本数据库上执行语句
	 * 
	 * @param qb
	 */
	public void executeNoQuery(QueryBuilder qb) {
		qb.executeNoQuery(poolName);
	}

	public Object executeOneValue(QueryBuilder qb) {
		return qb.executeOneValue(poolName);
	}

	public DataTable executeDataTable(QueryBuilder qb) {
		return qb.executeDataTable(poolName);
	}

	public DataTable executePagedDataTable(QueryBuilder qb, int pageSize, int pageIndex) {
		return qb.executePagedDataTable(poolName, pageSize, pageIndex);
	}

	public int executeInt(QueryBuilder qb) {
		return qb.executeInt(poolName);
	}

	public long executeLong(QueryBuilder qb) {
		return qb.executeLong(poolName);
	}

	public String executeString(QueryBuilder qb) {
		return qb.executeString(poolName);
	}
}
