// Stand-in for the framework's IDBType: DDL of one database type.
package com.fenvoza.framework.data.dbtype;

import com.fenvoza.framework.data.command.CreateIndexCommand;
import com.fenvoza.framework.data.command.CreateTableCommand;

public interface IDBType {
	String[] toSQLArray(CreateTableCommand command);

	String[] toSQLArray(CreateIndexCommand command);
}
