// Stand-in for the host's IContent: the content members the module calls.
package com.fenvoza.contentcore;

import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZCArticleBody;
import com.fenvoza.schema.ZCContent;

public interface IContent {
	void setTransaction(Transaction tran);

	void setOperator(String operator);

	void loadWithDAO(ZCContent content, ZCArticleBody body);

	long getID();

	void delete();
}
