/*
 * Maps the ZCWebGather table through the ORM base class, keyed by ID. WebGatherTask sets the ID,
 * calls fill() to load the row, and passes ConfigXML to CrawlConfig.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

/**
 * Row of the ZCWebGather table: one web gather of a site, its settings in ConfigXML.
 */
@Table("ZCWebGather")
@Indexes("")
public class ZCWebGather extends DAO<ZCWebGather> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;
	@Column(type = 7, mandatory = true)
	protected Long SiteID;
	@Column(type = 1, length = 100)
	protected String Name;
	@Column(type = 10)
	protected String ConfigXML;

	/**
	 * An unset ID reads as 0.
	 */
	public long getID() {
		if (ID == null) {
			return 0;
		}
		return ID.longValue();
	}

	public void setID(long cvalue) {
		ID = new Long(cvalue);
	}

	public String getName() {
		return Name;
	}

	public String getConfigXML() {
		return ConfigXML;
	}

}
