// Stand-in for the framework's DataRow: one row of a DataTable, read by column name ignoring case.
package com.fenvoza.framework.data;

import com.fenvoza.framework.utility.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataRow {
	private DataTable table;
	List<Object> values;

	DataRow(DataTable table, Object[] values) {
		this.table = table;
		this.values = new ArrayList<Object>(Arrays.asList(values));
	}

	public Object get(int index) {
		return values.get(index);
	}

	public Object get(String column) {
		int i = table.indexOf(column);
		return i < 0 ? null : values.get(i);
	}

	public void set(String column, Object value) {
		values.set(table.indexOf(column), value);
	}

	public String getString(String column) {
		Object v = get(column);
		return v == null ? null : v.toString();
	}

	public long getLong(String column) {
		Object v = get(column);
		return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
	}

	public int getInt(String column) {
		return (int) getLong(column);
	}

	public Date getDate(String column) {
		Object v = get(column);
		return v == null || v instanceof Date ? (Date) v : DateUtil.parseDateTime(v.toString());
	}
}
