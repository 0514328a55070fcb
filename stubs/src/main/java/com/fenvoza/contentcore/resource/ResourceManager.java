// Stand-in for the host's ResourceManager: resource rows queued in the caller's transaction.
package com.fenvoza.contentcore.resource;

import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentcore.util.ContentMaxNo;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCResources;

public class ResourceManager {
	private String user;
	private Transaction tran;

	public ResourceManager(String user, Transaction tran) {
		this.user = user;
		this.tran = tran;
	}

	/**
	 * Null when the catalog does not exist.
	 */
	public ZCResources add(String fileName, long size, long catalogID) {
		ZCCatalog catalog = CatalogUtil.getDAO(catalogID);
		if (catalog == null) {
			return null;
		}
		ZCResources resource = new ZCResources();
		resource.setID(ContentMaxNo.getMaxID("ZCResources"));
		resource.setSiteID(catalog.getSiteID());
		resource.setCatalogID(catalogID);
		resource.setName(fileName);
		resource.setPath("upload/" + fileName);
		resource.setFileSize(size);
		resource.setAddUser(user);
		tran.add(resource, Transaction.INSERT);
		return resource;
	}
}
