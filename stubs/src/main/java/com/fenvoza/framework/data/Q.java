// Stand-in for the framework's Q: a QueryBuilder with fluent where-clause building.
package com.fenvoza.framework.data;

public class Q extends QueryBuilder {
	public Q() {
		super("");
	}

	public Q(String sql, Object... params) {
		super(sql, params);
	}

	public Q where() {
		append("where ");
		return this;
	}

	public Q and() {
		append(" and ");
		return this;
	}

	public Q eq(String column, Object value) {
		append(column + "=?", value);
		return this;
	}

	public Q ne(String column, Object value) {
		append(column + "<>?", value);
		return this;
	}

	public Q lt(String column, Object value) {
		append(column + "<?", value);
		return this;
	}

	public Q gt(String column, Object value) {
		append(column + ">?", value);
		return this;
	}

	public DataTable fetch(String poolName) {
		return executeDataTable(poolName);
	}
}
