// Stand-in for the framework's QueryBuilder: SQL with ? parameters, run by JDBC on a named pool.
package com.fenvoza.framework.data;

import com.fenvoza.framework.core.FrameworkException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class QueryBuilder {
	private StringBuilder sql;
	private List<Object> params = new ArrayList<Object>();

	public QueryBuilder(String sql, Object... params) {
		this.sql = new StringBuilder(sql == null ? "" : sql);
		this.params.addAll(Arrays.asList(params));
	}

	public String getSQL() {
		return sql.toString();
	}

	public void setSQL(String sql) {
		this.sql = new StringBuilder(sql);
	}

	public List<Object> getParams() {
		return params;
	}

	public QueryBuilder append(String part, Object... params) {
		sql.append(part);
		this.params.addAll(Arrays.asList(params));
		return this;
	}

	private PreparedStatement prepare(Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(getSQL());
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			if (v == null) {
				ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
			} else {
				ps.setObject(i + 1, v instanceof Date ? new Timestamp(((Date) v).getTime()) : v);
			}
		}
		return ps;
	}

	int executeNoQuery(Connection conn) throws SQLException {
		try (PreparedStatement ps = prepare(conn)) {
			return ps.executeUpdate();
		}
	}

	private static DBConnPool pool(String poolName) {
		DBConnPool pool = DBConnPoolManager.getPool(poolName);
		if (pool == null) {
			throw new FrameworkException("Connection pool not found: " + poolName);
		}
		return pool;
	}

	public int executeNoQuery(String poolName) {
		return pool(poolName).run(conn -> executeNoQuery(conn));
	}

	public int executeNoQuery() {
		return executeNoQuery((String) null);
	}

	public DataTable executeDataTable(String poolName) {
		return pool(poolName).run(conn -> {
			try (PreparedStatement ps = prepare(conn)) {
				return new DataTable(ps.executeQuery());
			}
		});
	}

	public DataTable executeDataTable() {
		return executeDataTable(null);
	}

	public DataTable executePagedDataTable(String poolName, int pageSize, int pageIndex) {
		QueryBuilder qb = new QueryBuilder(getSQL(), params.toArray());
		qb.append(" offset ? rows fetch next ? rows only", pageSize * pageIndex, pageSize);
		return qb.executeDataTable(poolName);
	}

	public Object executeOneValue(String poolName) {
		DataTable dt = executeDataTable(poolName);
		return dt.getRowCount() == 0 ? null : dt.get(0).get(0);
	}

	public int executeInt(String poolName) {
		return (int) executeLong(poolName);
	}

	public int executeInt() {
		return executeInt(null);
	}

	public long executeLong(String poolName) {
		Object v = executeOneValue(poolName);
		return v == null ? 0 : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
	}

	public String executeString(String poolName) {
		Object v = executeOneValue(poolName);
		return v == null ? null : v.toString();
	}
}
