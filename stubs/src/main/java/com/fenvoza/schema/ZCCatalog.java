// Stand-in for the host's ZCCatalog schema: the catalog columns the module and the host stand-in read.
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

@Table("ZCCatalog")
@Indexes("")
public class ZCCatalog extends DAO<ZCCatalog> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;
	@Column(type = 7)
	protected Long SiteID;
	@Column(type = 1, length = 100)
	protected String Name;
	@Column(type = 1, length = 20)
	protected String ContentType;
	@Column(type = 10)
	protected String ConfigProps;

	public long getID() {
		return ID == null ? 0 : ID.longValue();
	}

	public void setID(long cvalue) {
		ID = cvalue;
	}

	public long getSiteID() {
		return SiteID == null ? 0 : SiteID.longValue();
	}

	public String getName() {
		return Name;
	}

	public String getContentType() {
		return ContentType;
	}

	public String getConfigProps() {
		return ConfigProps;
	}
}
