// Stand-in for the host's ZCResources schema: an uploaded resource file's row.
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

@Table("ZCResources")
@Indexes("")
public class ZCResources extends DAO<ZCResources> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;
	@Column(type = 7)
	protected Long SiteID;
	@Column(type = 7)
	protected Long CatalogID;
	@Column(type = 1, length = 100)
	protected String Name;
	/**
	 * Relative to the site's folder.
	 */
	@Column(type = 1, length = 200)
	protected String Path;
	@Column(type = 7)
	protected Long FileSize;
	@Column(type = 1, length = 50)
	protected String AddUser;

	public long getID() {
		return ID == null ? 0 : ID.longValue();
	}

	public void setID(long cvalue) {
		ID = cvalue;
	}

	public long getSiteID() {
		return SiteID == null ? 0 : SiteID.longValue();
	}

	public void setSiteID(long cvalue) {
		SiteID = cvalue;
	}

	public void setCatalogID(long cvalue) {
		CatalogID = cvalue;
	}

	public void setName(String cvalue) {
		Name = cvalue;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String cvalue) {
		Path = cvalue;
	}

	public void setFileSize(long cvalue) {
		FileSize = cvalue;
	}

	public void setAddUser(String cvalue) {
		AddUser = cvalue;
	}
}
