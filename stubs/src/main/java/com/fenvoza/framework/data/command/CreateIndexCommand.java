// Stand-in for the framework's CreateIndexCommand: an index name, its table and columns.
package com.fenvoza.framework.data.command;

import java.util.List;

public class CreateIndexCommand {
	public String Table;
	public String Name;
	public List<String> Columns;
}
