// Stand-in for the host's CatalogUtil: catalog rows and their ConfigProps values.
package com.fenvoza.contentcore.util;

import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.schema.ZCCatalog;

public class CatalogUtil {
	public static ZCCatalog getDAO(long id) {
		ZCCatalog catalog = new ZCCatalog();
		catalog.setID(id);
		return catalog.fill() ? catalog : null;
	}

	public static ZCCatalog getDAO(String id) {
		return id == null || !id.trim().matches("\\d+") ? null : getDAO(Long.parseLong(id.trim()));
	}

	/**
	 * The third argument is not used: catalogs here have no parents to inherit a value from.
	 */
	public static String getProperty(long catalogID, String id, boolean inherit) {
		ZCCatalog catalog = getDAO(catalogID);
		return catalog == null ? null : PropertyUtil.getValue(catalog.getConfigProps(), id);
	}
}
