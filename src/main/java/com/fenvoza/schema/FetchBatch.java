/*
 * Maps one row of the FetchBatch table onto the DAO base class, with each annotated field standing
 * for a column and ID as its mandatory primary key. Integer columns are held as nullable Integer
 * objects: their getters report an unset value as 0, and each has one setter taking an int and one
 * taking text. Date columns take either a Date or text that DateUtil.parseDateTime turns into a
 * Date, and Finished is a plain two-character text column.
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

@Table("FetchBatch")
@Indexes("")
@NotExport
public class FetchBatch extends DAO<FetchBatch> {
	/**
	 * ID and StartTime are the only columns marked mandatory, and ID alone is the primary key.
	 */
	@Column(type = 8, mandatory = true, pk = true)
	protected Integer ID;
	@Column(type = 12, mandatory = true)
	protected Date StartTime;
	@Column(type = 12)
	protected Date EndTime;
	@Column(type = 8)
	protected Integer NewURLCount;
	@Column(type = 8)
	protected Integer UpdateCount;
	@Column(type = 8)
	protected Integer SuccessCount;
	@Column(type = 8)
	protected Integer ParsedCount;
	@Column(type = 1, length = 2)
	protected String Finished;

	/**
	 * A null ID reads back as 0, so callers cannot tell an unset key from a stored 0 through this
	 * getter.
	 */
	public int getID() {
		if (ID == null) {
			return 0;
		}
		return ID.intValue();
	}

	public void setID(int cvalue) {
		ID = new Integer(cvalue);
	}

	/**
	 * Text that StringUtil.isNull accepts clears the key to null; any other text goes through new
	 * Integer, so "17" gives 17 and "17a" throws NumberFormatException.
	 */
	public void setID(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			ID = null;
			return;
		}
		ID = new Integer(cvalue);
	}

	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date cvalue) {
		this.StartTime = cvalue;
	}

	/**
	 * This uses the same null check as the numeric setters, after which the text is handed to
	 * DateUtil.parseDateTime.
	 */
	public void setStartTime(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			StartTime = null;
			return;
		}
		StartTime = DateUtil.parseDateTime(cvalue);
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date cvalue) {
		this.EndTime = cvalue;
	}

	public void setEndTime(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			EndTime = null;
			return;
		}
		EndTime = DateUtil.parseDateTime(cvalue);
	}

	/**
	 * Like every count getter in this class, an unset count reads as 0.
	 */
	public int getNewURLCount() {
		if (NewURLCount == null) {
			return 0;
		}
		return NewURLCount.intValue();
	}

	public void setNewURLCount(int cvalue) {
		NewURLCount = new Integer(cvalue);
	}

	public void setNewURLCount(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			NewURLCount = null;
			return;
		}
		NewURLCount = new Integer(cvalue);
	}

	public int getUpdateCount() {
		if (UpdateCount == null) {
			return 0;
		}
		return UpdateCount.intValue();
	}

	public void setUpdateCount(int cvalue) {
		UpdateCount = new Integer(cvalue);
	}

	public void setUpdateCount(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			UpdateCount = null;
			return;
		}
		UpdateCount = new Integer(cvalue);
	}

	public int getSuccessCount() {
		if (SuccessCount == null) {
			return 0;
		}
		return SuccessCount.intValue();
	}

	public void setSuccessCount(int cvalue) {
		SuccessCount = new Integer(cvalue);
	}

	public void setSuccessCount(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			SuccessCount = null;
			return;
		}
		SuccessCount = new Integer(cvalue);
	}

	public int getParsedCount() {
		if (ParsedCount == null) {
			return 0;
		}
		return ParsedCount.intValue();
	}

	public void setParsedCount(int cvalue) {
		ParsedCount = new Integer(cvalue);
	}

	public void setParsedCount(String cvalue) {
		if (StringUtil.isNull(cvalue)) {
			ParsedCount = null;
			return;
		}
		ParsedCount = new Integer(cvalue);
	}

	public String getFinished() {
		return Finished;
	}

	/**
	 * Finished is stored unchanged; its two-character limit is declared only in the column
	 * annotation.
	 */
	public void setFinished(String cvalue) {
		this.Finished = cvalue;
	}

}
