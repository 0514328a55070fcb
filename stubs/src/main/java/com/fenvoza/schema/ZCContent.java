// Stand-in for the host's ZCContent schema: the content columns the module reads, writes or queries.
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

import java.util.Date;

@Table("ZCContent")
@Indexes("")
public class ZCContent extends DAO<ZCContent> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;
	@Column(type = 7)
	protected Long SiteID;
	@Column(type = 7)
	protected Long CatalogID;
	@Column(type = 1, length = 500)
	protected String Title;
	@Column(type = 1, length = 100)
	protected String Author;
	@Column(type = 1, length = 100)
	protected String Keyword;
	@Column(type = 8)
	protected Integer Status;
	@Column(type = 12)
	protected Date PublishDate;
	@Column(type = 12)
	protected Date AddTime;
	@Column(type = 1, length = 50)
	protected String AddUser;
	@Column(type = 1, length = 200)
	protected String ReferURL;
	@Column(type = 7)
	protected Long OrderFlag;
	@Column(type = 1, length = 2)
	protected String LinkFlag;
	@Column(type = 1, length = 100)
	protected String BranchInnerCode;
	@Column(type = 1, length = 2)
	protected String TemplateFlag;
	@Column(type = 8)
	protected Integer CopyType;
	@Column(type = 7)
	protected Long CopyID;
	@Column(type = 1, length = 100)
	protected String Prop2;

	public long getID() {
		return ID == null ? 0 : ID.longValue();
	}

	public void setID(long cvalue) {
		ID = cvalue;
	}

	public void setSiteID(long cvalue) {
		SiteID = cvalue;
	}

	public void setCatalogID(long cvalue) {
		CatalogID = cvalue;
	}

	public String getTitle() {
		return Title;
	}

	public Date getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(Date cvalue) {
		PublishDate = cvalue;
	}

	public void setAddUser(String cvalue) {
		AddUser = cvalue;
	}

	public void setReferURL(String cvalue) {
		ReferURL = cvalue;
	}

	public void setOrderFlag(long cvalue) {
		OrderFlag = cvalue;
	}

	public void setLinkFlag(String cvalue) {
		LinkFlag = cvalue;
	}

	public void setBranchInnerCode(String cvalue) {
		BranchInnerCode = cvalue;
	}

	public void setTemplateFlag(String cvalue) {
		TemplateFlag = cvalue;
	}
}
