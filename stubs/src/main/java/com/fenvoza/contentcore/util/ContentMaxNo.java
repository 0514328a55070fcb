// Stand-in for the host's ContentMaxNo: new row IDs, above the table's max(ID) and every ID handed out.
package com.fenvoza.contentcore.util;

import com.fenvoza.framework.data.QueryBuilder;

import java.util.HashMap;
import java.util.Map;

public class ContentMaxNo {
	private static final Map<String, Long> last = new HashMap<String, Long>();

	public static long getMaxID() {
		return getMaxID("ZCContent");
	}

	/**
	 * IDs handed out are remembered, so they stay unique while their rows wait in an uncommitted
	 * transaction.
	 */
	public static synchronized long getMaxID(String table) {
		long max = new QueryBuilder("select max(ID) from " + table).executeLong(null);
		Long given = last.get(table);
		long id = Math.max(max, given == null ? 0 : given) + 1;
		last.put(table, id);
		return id;
	}
}
