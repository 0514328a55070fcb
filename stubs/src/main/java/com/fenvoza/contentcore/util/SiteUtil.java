// Stand-in for the host's SiteUtil: a site's folder name.
package com.fenvoza.contentcore.util;

import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZCSite;

public class SiteUtil {
	public static String getPath(long siteID) {
		ZCSite site = new ZCSite();
		site.setID(siteID);
		return site.fill() && StringUtil.isNotEmpty(site.getAlias()) ? site.getAlias() : String.valueOf(siteID);
	}
}
