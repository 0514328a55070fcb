// Stand-in for the framework's DBConnPool: JDBC connections on one database, each serving one thread at a time.
package com.fenvoza.framework.data;

import com.fenvoza.framework.core.FrameworkException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

public class DBConnPool {
	public interface Work<T> {
		T run(Connection conn) throws SQLException;
	}

	private DBConnConfig config;
	private LinkedList<Connection> idle = new LinkedList<Connection>();

	public DBConnPool(DBConnConfig config) {
		this.config = config;
	}

	private synchronized Connection take() throws SQLException {
		if (!idle.isEmpty()) {
			return idle.pop();
		}
		String url = config.DBName.startsWith("jdbc:") ? config.DBName : "jdbc:derby:" + config.DBName.replace('\\', '/') + ";create=true";
		return DriverManager.getConnection(url);
	}

	private synchronized void release(Connection conn) {
		idle.push(conn);
	}

	/**
	 * Runs the work on a connection of this pool that no other thread uses meanwhile.
	 */
	public <T> T run(Work<T> work) {
		Connection conn = null;
		try {
			conn = take();
			return work.run(conn);
		} catch (SQLException e) {
			throw new FrameworkException(e);
		} finally {
			if (conn != null) {
				release(conn);
			}
		}
	}

	public synchronized void clear() {
		for (Connection conn : idle) {
			try {
				conn.close();
			} catch (SQLException e) {
				// already closed
			}
		}
		idle.clear();
	}
}
