/*
 * Defines a yes/no extension property that decides whether gathered article drafts are cleaned,
 * with "N" as its default. The static getValue reads the entry from a props string and returns
 * true only for a yes value, so a missing or empty entry counts as false.
 */
package com.fenvoza.gather.property;

import com.fenvoza.contentcore.property.AbstractProperty;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.code.YesOrNo;

/**
 * 是否清理采集的文章初稿
 */
public class CleanArticle extends AbstractProperty {
	public static final String ID = "CleanArticle";

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public int getUseType() {
		return 1;
	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "是否清理采集的文章初稿";
	}

	@Override
	public boolean validate(String value) {
		return StringUtil.isNotEmpty(value);
	}

	public String defaultValue() {
		return "N";
	}

	public static boolean getValue(String props) {
		String value = PropertyUtil.getValue(props, ID);
		if (ObjectUtil.empty(value)) {
			return false;
		}
		return YesOrNo.isYes(value);
	}
}
