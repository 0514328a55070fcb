// Stand-in for the framework's Transaction: queued operations run in one JDBC transaction on the Default pool.
package com.fenvoza.framework.data;

import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Transaction {
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;

	private List<QueryBuilder> operations = new ArrayList<QueryBuilder>();

	public void add(DAO<?> dao, int operation) {
		operations.add(dao.toQuery(operation));
	}

	public void add(QueryBuilder qb) {
		operations.add(qb);
	}

	public List<QueryBuilder> getOperateList() {
		return operations;
	}

	public boolean commit() {
		if (operations.isEmpty()) {
			return true;
		}
		final List<QueryBuilder> list = operations;
		operations = new ArrayList<QueryBuilder>();
		try {
			return DBConnPoolManager.getPool(null).run(conn -> {
				conn.setAutoCommit(false);
				try {
					for (QueryBuilder qb : list) {
						qb.executeNoQuery(conn);
					}
					conn.commit();
					return true;
				} catch (SQLException e) {
					conn.rollback();
					throw e;
				} finally {
					conn.setAutoCommit(true);
				}
			});
		} catch (RuntimeException e) {
			LogUtil.warn("Transaction failed: " + e.getMessage());
			return false;
		}
	}
}
