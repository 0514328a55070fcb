// Stand-in for the host's AbstractProperty: the members a site or catalog property defines.
package com.fenvoza.contentcore.property;

public abstract class AbstractProperty {
	public abstract String getContentType();

	public abstract int getUseType();

	public abstract String getExtendItemID();

	public abstract String getExtendItemName();

	public abstract boolean validate(String value);

	public abstract String defaultValue();
}
