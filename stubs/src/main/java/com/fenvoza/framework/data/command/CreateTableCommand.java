// Stand-in for the framework's CreateTableCommand: a table and its @Column fields.
package com.fenvoza.framework.data.command;

import java.lang.reflect.Field;
import java.util.List;

public class CreateTableCommand {
	public String Table;
	public List<Field> Columns;
}
