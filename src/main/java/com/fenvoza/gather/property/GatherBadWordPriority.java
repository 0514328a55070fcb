/*
 * Declares an extension property, scoped to Article content, for the sensitive-word library
 * priority. It accepts any value and defaults to "1".
 */
package com.fenvoza.gather.property;

import com.fenvoza.contentcore.property.AbstractProperty;
import com.fenvoza.contentcore.util.CatalogUtil;

/**
 * 敏感词库优先级
 */
public class GatherBadWordPriority extends AbstractProperty {
	public static final String ID = "GatherBadWordPriority";

	@Override
	public String getContentType() {
		return "Article";
	}

	@Override
	public int getUseType() {
		return 2;
	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Contentcore.Sensitivity}";
	}

	@Override
	public boolean validate(String value) {
		return true;
	}

	@Override
	public String defaultValue() {
		return "1";
	}

	/**
	 * Looks up the value stored for the given catalog ID under this property's ID.
	 */
	public static String getValue(long catalogid) {
		return CatalogUtil.getProperty(catalogid, ID, true);
	}

}
