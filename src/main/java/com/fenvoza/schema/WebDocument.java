/*
 * Maps one row of the WebDocument table onto the DAO base class, keyed by the mandatory Url text
 * column of up to 512 characters. The index declaration lists Status and BatchID together, so
 * those two columns form the one declared index. Integer columns come back as 0 when unset and
 * accept an int or text, date columns accept a Date or text parsed by DateUtil, and the three
 * byte[] columns hold raw bytes. Every accessor reads or writes a single field, and none touches
 * another.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.NotExport;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.StringUtil;

import java.util.Date;

@Table("WebDocument")
@Indexes("idx_webdoc:Status,BatchID")
@NotExport
public class WebDocument extends DAO<WebDocument> {
	/**
	 * Url is the only mandatory column and the primary key, so two documents with the same Url
	 * text map to the same row key.
	 */
	@Column(type = 1, length = 512, mandatory = true, pk = true)
	protected String Url;
	@Column(type = 1, length = 512)
	protected String RefUrl;
	@Column(type = 8)
	protected Integer Status;
	@Column(type = 8)
	protected Integer CrawlLevel;
	@Column(type = 8)
	protected Integer BatchID;
	@Column(type = 1, length = 512)
	protected String Title;
	@Column(type = 8)
	protected Integer FetchInterval;
	@Column(type = 12)
	protected Date FetchTime;
	@Column(type = 1, length = 10)
	protected String ProtocolStatus;
	@Column(type = 1, length = 300)
	protected String ErrorMessage;
	@Column(type = 12)
	protected Date ModifiedTime;
	@Column(type = 1, length = 20)
	protected String ContentType;
	@Column(type = 1, length = 20)
	protected String Charset;
	@Column(type = 1, length = 2)
	protected String PageFlag;
	/**
	 * The three byte[] columns have no text setter and no null default, so their getters return
	 * null when unset.
	 */
	@Column(type = 2)
	protected byte[] MatchedResult;
	@Column(type = 2)
	protected byte[] Form;
	@Column(type = 2)
	protected byte[] Content;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String cvalue) {
		this.Url = cvalue;
	}

	public String getRefUrl() {
		return RefUrl;
	}

	public void setRefUrl(String cvalue) {
		this.RefUrl = cvalue;
	}

	/**
	 * An unset Status reads as 0, the same as a stored 0; CrawlLevel, BatchID and FetchInterval
	 * follow the same rule.
	 */
	public int getStatus() {
		if (Status == null) {
			return 0;
		}
		return Status.intValue();
	}

	public void setStatus(int cvalue) {
		Status = new Integer(cvalue);
	}

	/**
	 * Null or blank text per StringUtil.isNull clears Status; otherwise new Integer parses it, so
	 * "3" stores 3 and " 3" or "x" throws NumberFormatException.
	 */
	public void setStatus(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			Status = null;
			return;
		}
		Status = new Integer(cvalue);
	}

	public int getCrawlLevel() {
		if (CrawlLevel == null) {
			return 0;
		}
		return CrawlLevel.intValue();
	}

	public void setCrawlLevel(int cvalue) {
		CrawlLevel = new Integer(cvalue);
	}

	public void setCrawlLevel(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			CrawlLevel = null;
			return;
		}
		CrawlLevel = new Integer(cvalue);
	}

	public int getBatchID() {
		if (BatchID == null) {
			return 0;
		}
		return BatchID.intValue();
	}

	public void setBatchID(int cvalue) {
		BatchID = new Integer(cvalue);
	}

	public void setBatchID(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			BatchID = null;
			return;
		}
		BatchID = new Integer(cvalue);
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String cvalue) {
		this.Title = cvalue;
	}

	public int getFetchInterval() {
		if (FetchInterval == null) {
			return 0;
		}
		return FetchInterval.intValue();
	}

	public void setFetchInterval(int cvalue) {
		FetchInterval = new Integer(cvalue);
	}

	public void setFetchInterval(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			FetchInterval = null;
			return;
		}
		FetchInterval = new Integer(cvalue);
	}

	public Date getFetchTime() {
		return FetchTime;
	}

	public void setFetchTime(Date cvalue) {
		this.FetchTime = cvalue;
	}

	/**
	 * A null-or-blank string clears FetchTime; other text is parsed by DateUtil.parseDateTime.
	 */
	public void setFetchTime(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			FetchTime = null;
			return;
		}
		FetchTime = DateUtil.parseDateTime(cvalue);
	}

	public String getProtocolStatus() {
		return ProtocolStatus;
	}

	/**
	 * ProtocolStatus is stored unchanged; the ten-character column length is declared only in the
	 * annotation above.
	 */
	public void setProtocolStatus(String cvalue) {
		this.ProtocolStatus = cvalue;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String cvalue) {
		this.ErrorMessage = cvalue;
	}

	public Date getModifiedTime() {
		return ModifiedTime;
	}

	public void setModifiedTime(Date cvalue) {
		this.ModifiedTime = cvalue;
	}

	public void setModifiedTime(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			ModifiedTime = null;
			return;
		}
		ModifiedTime = DateUtil.parseDateTime(cvalue);
	}

	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String cvalue) {
		this.ContentType = cvalue;
	}

	public String getCharset() {
		return Charset;
	}

	public void setCharset(String cvalue) {
		this.Charset = cvalue;
	}

	public String getPageFlag() {
		return PageFlag;
	}

	public void setPageFlag(String cvalue) {
		this.PageFlag = cvalue;
	}

	public byte[] getMatchedResult() {
		return MatchedResult;
	}

	/**
	 * The caller's array is kept itself rather than copied, so later changes to that array show
	 * through getMatchedResult; getForm/setForm and getContent/setContent behave the same way.
	 */
	public void setMatchedResult(byte[] cvalue) {
		this.MatchedResult = cvalue;
	}

	public byte[] getForm() {
		return Form;
	}

	public void setForm(byte[] cvalue) {
		this.Form = cvalue;
	}

	public byte[] getContent() {
		return Content;
	}

	public void setContent(byte[] cvalue) {
		this.Content = cvalue;
	}

}
