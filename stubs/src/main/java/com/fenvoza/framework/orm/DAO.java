// Stand-in for the framework's DAO: one table row mapped by reflection over the @Column fields.
package com.fenvoza.framework.orm;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.core.FrameworkException;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class DAO<T extends DAO<T>> implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient String pool;

	public void setTargetConnPool(String pool) {
		this.pool = pool;
	}

	public String table() {
		return getClass().getAnnotation(Table.class).value();
	}

	public String indexInfo() {
		Indexes indexes = getClass().getAnnotation(Indexes.class);
		return indexes == null ? null : indexes.value();
	}

	public Field[] columns() {
		List<Field> list = new ArrayList<Field>();
		for (Field f : getClass().getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list.toArray(new Field[0]);
	}

	private Object get(Field f) {
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {
			throw new FrameworkException(e);
		}
	}

	private void set(Field f, Object value) {
		Class<?> type = f.getType();
		String text = value == null ? null : value.toString().trim();
		try {
			if (value == null || type.isInstance(value)) {
				f.set(this, value);
			} else if (type == String.class) {
				f.set(this, value instanceof Date ? DateUtil.toDateTimeString((Date) value) : value.toString());
			} else if (value instanceof Number && type == Integer.class) {
				f.set(this, ((Number) value).intValue());
			} else if (value instanceof Number && type == Long.class) {
				f.set(this, ((Number) value).longValue());
			} else if (text.isEmpty()) {
				f.set(this, null);
			} else if (type == Integer.class) {
				f.set(this, Integer.valueOf(text));
			} else if (type == Long.class) {
				f.set(this, Long.valueOf(text));
			} else if (type == Date.class) {
				f.set(this, DateUtil.parseDateTime(text));
			} else {
				throw new FrameworkException("Can't set " + f.getName() + " from " + value.getClass().getName());
			}
		} catch (IllegalAccessException e) {
			throw new FrameworkException(e);
		}
	}

	private QueryBuilder pkWhere(QueryBuilder qb) {
		String and = " where ";
		for (Field f : columns()) {
			if (f.getAnnotation(Column.class).pk()) {
				qb.append(and + f.getName() + "=?", get(f));
				and = " and ";
			}
		}
		return qb;
	}

	/**
	 * The insert, update or delete statement of this row, as Transaction queues it.
	 */
	public QueryBuilder toQuery(int operation) {
		Field[] columns = columns();
		if (operation == Transaction.DELETE) {
			return pkWhere(new QueryBuilder("delete from " + table()));
		}
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		QueryBuilder qb = new QueryBuilder("");
		for (Field f : columns) {
			String sep = names.length() == 0 ? "" : ",";
			names.append(sep).append(f.getName()).append(operation == Transaction.UPDATE ? "=?" : "");
			marks.append(sep).append('?');
			qb.getParams().add(get(f));
		}
		if (operation == Transaction.UPDATE) {
			qb.setSQL("update " + table() + " set " + names);
			return pkWhere(qb);
		}
		qb.setSQL("insert into " + table() + " (" + names + ") values (" + marks + ")");
		return qb;
	}

	/**
	 * Runs the statement of the operation on this row's pool; a failed statement is logged and
	 * answers false.
	 */
	private boolean execute(int operation) {
		try {
			return toQuery(operation).executeNoQuery(pool) > 0;
		} catch (FrameworkException e) {
			LogUtil.warn(table() + " operation " + operation + " failed: " + e.getMessage());
			return false;
		}
	}

	public boolean insert() {
		return execute(Transaction.INSERT);
	}

	public boolean update() {
		return execute(Transaction.UPDATE);
	}

	public boolean delete() {
		return execute(Transaction.DELETE);
	}

	/**
	 * Reads the row with this object's primary key into it.
	 */
	public boolean fill() {
		DAOSet<T> set = fetch(pkWhere(new QueryBuilder("")));
		if (set.isEmpty()) {
			return false;
		}
		for (Field f : columns()) {
			set(f, ((DAO<?>) set.get(0)).get(f));
		}
		return true;
	}

	public DAOSet<T> query() {
		return fetch(new Q(""));
	}

	public DAOSet<T> query(QueryBuilder wherePart) {
		return fetch(wherePart);
	}

	public DAOSet<T> query(QueryBuilder wherePart, int pageSize, int pageIndex) {
		QueryBuilder qb = new QueryBuilder(wherePart.getSQL(), wherePart.getParams().toArray());
		return fetch(qb.append(" offset ? rows fetch next ? rows only", pageSize * pageIndex, pageSize));
	}

	@SuppressWarnings("unchecked")
	public DAOSet<T> fetch(QueryBuilder part) {
		QueryBuilder qb = new QueryBuilder("select * from " + table() + " " + part.getSQL(), part.getParams().toArray());
		DAOSet<T> set = new DAOSet<T>();
		Field[] columns = columns();
		for (DataRow dr : qb.executeDataTable(pool)) {
			try {
				T dao = (T) getClass().newInstance();
				dao.setTargetConnPool(pool);
				for (Field f : columns) {
					((DAO<?>) dao).set(f, dr.get(f.getName()));
				}
				set.add(dao);
			} catch (ReflectiveOperationException e) {
				throw new FrameworkException(e);
			}
		}
		return set;
	}

	public Mapx<String, Object> toMapx() {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (Field f : columns()) {
			map.put(f.getName(), get(f));
		}
		return map;
	}

	/**
	 * Keys are matched to columns ignoring case; unknown keys are ignored.
	 */
	public void setValue(Map<?, ?> map) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			for (Field f : columns()) {
				if (f.getName().equalsIgnoreCase(String.valueOf(e.getKey()))) {
					set(f, e.getValue());
				}
			}
		}
	}
}
