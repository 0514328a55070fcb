// Stand-in for the framework's DBTypeService: serves the DerbyEmbedded type's DDL, names unquoted.
package com.fenvoza.framework.data.dbtype;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.data.command.CreateIndexCommand;
import com.fenvoza.framework.data.command.CreateTableCommand;

import java.lang.reflect.Field;

public class DBTypeService {
	private static final DBTypeService instance = new DBTypeService();

	private static final IDBType derby = new IDBType() {
		@Override
		public String[] toSQLArray(CreateTableCommand command) {
			StringBuilder sb = new StringBuilder("create table " + command.Table + " (");
			StringBuilder pk = new StringBuilder();
			for (Field f : command.Columns) {
				Column c = f.getAnnotation(Column.class);
				sb.append(f.getName()).append(' ').append(toSQLType(c)).append(c.mandatory() || c.pk() ? " not null, " : ", ");
				if (c.pk()) {
					pk.append(pk.length() == 0 ? "" : ",").append(f.getName());
				}
			}
			sb.append("constraint PK_").append(command.Table).append(" primary key (").append(pk).append("))");
			return new String[] { sb.toString() };
		}

		@Override
		public String[] toSQLArray(CreateIndexCommand command) {
			return new String[] { "create index " + command.Name + " on " + command.Table + " (" + String.join(",", command.Columns) + ")" };
		}
	};

	private static String toSQLType(Column c) {
		switch (c.type()) {
		case 2:
			return "blob";
		case 7:
			return "bigint";
		case 8:
			return "integer";
		case 10:
			return "clob";
		case 12:
			return "timestamp";
		default:
			return "varchar(" + (c.length() > 0 ? c.length() : 255) + ")";
		}
	}

	public static DBTypeService getInstance() {
		return instance;
	}

	public IDBType get(String id) {
		return "DerbyEmbedded".equals(id) ? derby : null;
	}
}
