// Stand-in for the host's ZCSite schema: the site columns the module and the host stand-in read.
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

@Table("ZCSite")
@Indexes("")
public class ZCSite extends DAO<ZCSite> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;
	@Column(type = 1, length = 100)
	protected String Name;
	@Column(type = 1, length = 100)
	protected String Alias;
	@Column(type = 10)
	protected String ConfigProps;

	public long getID() {
		return ID == null ? 0 : ID.longValue();
	}

	public void setID(long cvalue) {
		ID = cvalue;
	}

	public String getAlias() {
		return Alias;
	}

	public String getConfigProps() {
		return ConfigProps;
	}
}
