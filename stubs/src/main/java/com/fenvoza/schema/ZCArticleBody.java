// Stand-in for the host's ZCArticleBody schema: an article's body text, keyed by the content ID.
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

@Table("ZCArticleBody")
@Indexes("")
public class ZCArticleBody extends DAO<ZCArticleBody> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;
	@Column(type = 10)
	protected String BodyText;

	public void setID(long cvalue) {
		ID = cvalue;
	}

	public void setBodyText(String cvalue) {
		BodyText = cvalue;
	}
}
