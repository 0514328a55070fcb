// Stand-in for the TRS WCM server's document table: the columns ImpTRSWCMArticleUI reads, here only so the table is created.
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

import java.util.Date;

@Table("wcmdocument")
@Indexes("")
public class WCMDocument extends DAO<WCMDocument> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long DOCID;
	@Column(type = 7)
	protected Long DOCCHANNEL;
	@Column(type = 1, length = 500)
	protected String DOCTITLE;
	@Column(type = 1, length = 200)
	protected String DOCKEYWORDS;
	@Column(type = 1, length = 100)
	protected String DOCAUTHOR;
	@Column(type = 12)
	protected Date DOCPUBTIME;
	@Column(type = 12)
	protected Date DOCRELTIME;
	@Column(type = 10)
	protected String DOCHTMLCON;
}
