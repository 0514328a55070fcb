// Stand-in for the host's ArticleContent: an article's ZCContent and ZCArticleBody rows, changed through a transaction.
package com.fenvoza.article;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.schema.ZCArticleBody;
import com.fenvoza.schema.ZCContent;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class ArticleContent implements IContent {
	private ZCContent content = new ZCContent();
	private ZCArticleBody body;
	private Transaction tran;
	private String operator;

	public void setFields(Map<?, ?> fields) {
		content.setValue(fields);
	}

	public void setField(String name, Object value) {
		content.setValue(Collections.singletonMap(name, value));
	}

	public void setArticleBody(String text) {
		body = new ZCArticleBody();
		body.setBodyText(text);
	}

	public void setTransaction(Transaction tran) {
		this.tran = tran;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void loadWithDAO(ZCContent content, ZCArticleBody body) {
		this.content = content;
		this.body = body;
	}

	public long getID() {
		return content.getID();
	}

	/**
	 * Queues the content row, a draft (Status 0) added now unless given, and its body, empty when
	 * none was set.
	 */
	public int insert() {
		Map<String, Object> row = content.toMapx();
		if (row.get("Status") == null) {
			setField("Status", 0);
		}
		if (row.get("AddTime") == null) {
			setField("AddTime", new Date());
		}
		if (body == null) {
			body = new ZCArticleBody();
		}
		body.setID(getID());
		tran.add(content, Transaction.INSERT);
		tran.add(body, Transaction.INSERT);
		return 1;
	}

	/**
	 * Queues the update of every column of the content row by its ID, and of the body when one
	 * was set or loaded.
	 */
	public void save() {
		tran.add(content, Transaction.UPDATE);
		if (body != null) {
			body.setID(getID());
			tran.add(body, Transaction.UPDATE);
		}
	}

	public void delete() {
		ZCArticleBody b = new ZCArticleBody();
		b.setID(getID());
		tran.add(content, Transaction.DELETE);
		tran.add(b, Transaction.DELETE);
		LogUtil.info("Content " + getID() + " deleted by " + operator);
	}
}
