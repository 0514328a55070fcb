// Stand-in for the framework's DataTable: rows of a query, column names ignoring case.
package com.fenvoza.framework.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataTable implements Iterable<DataRow> {
	List<String> columns = new ArrayList<String>();
	private List<DataRow> rows = new ArrayList<DataRow>();

	public DataTable() {
	}

	DataTable(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			columns.add(meta.getColumnLabel(i));
		}
		while (rs.next()) {
			Object[] values = new Object[columns.size()];
			for (int i = 1; i <= values.length; i++) {
				int type = meta.getColumnType(i);
				values[i - 1] = type == Types.BLOB ? rs.getBytes(i) : type == Types.CLOB ? rs.getString(i) : rs.getObject(i);
			}
			insertRow(values);
		}
	}

	int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	public boolean containsColumn(String column) {
		return indexOf(column) >= 0;
	}

	public void insertColumn(String column) {
		columns.add(column);
		for (DataRow dr : rows) {
			dr.values.add(null);
		}
	}

	public void insertColumns(String[] columns) {
		for (String column : columns) {
			insertColumn(column);
		}
	}

	public void insertRow(Object[] values) {
		rows.add(new DataRow(this, values));
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public DataRow get(int row) {
		return rows.get(row);
	}

	public String getString(int row, String column) {
		return rows.get(row).getString(column);
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
