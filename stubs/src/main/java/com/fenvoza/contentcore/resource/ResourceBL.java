// Stand-in for the host's ResourceBL: resource files written under the site's folder.
package com.fenvoza.contentcore.resource;

import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.schema.ZCResources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class ResourceBL {
	/**
	 * Site folders lie under the system property host.siteroot, data/sites when unset.
	 */
	public static void addResourceFile(byte[] data, ZCResources resource) {
		File file = new File(System.getProperty("host.siteroot", "data/sites"), SiteUtil.getPath(resource.getSiteID()) + "/" + resource.getPath());
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
