// Stand-in for the framework's DAOSet: a list of DAO rows.
package com.fenvoza.framework.orm;

import java.util.ArrayList;

public class DAOSet<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
