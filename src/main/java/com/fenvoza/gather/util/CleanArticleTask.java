/*
 * Scheduled job that deletes stale drafts brought in by web gathering. execute switches to the
 * admin user. For each site whose configuration enables CleanArticle, it runs cleanArticle on each
 * of that site's web gather definitions. cleanArticle reads the target catalog from the gather's
 * config XML and deletes up to 500 old drafts there, together with their copies.
 */
package com.fenvoza.gather.util;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.User;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.schedule.SystemTask;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.xml.XMLDocument;
import com.fenvoza.framework.xml.XMLElement;
import com.fenvoza.framework.xml.XMLParser;
import com.fenvoza.gather.property.CleanArticle;
import com.fenvoza.platform.config.AdminUserName;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;
import com.fenvoza.schema.ZCSite;
import com.fenvoza.schema.ZCWebGather;

import java.util.Date;
import java.util.List;

/**
 * <pre>
 * 清理采集文章的系统任务，此系统任务由定时器触发
 * 自动清理符合条件的初稿内容
 * </pre>
 */
public class CleanArticleTask extends SystemTask {
	public static final String ID = "com.fenvoza.gather.service.CleanArticleTask";

	@Override
	public void execute() {
		// Sets the admin user name so that the deletions run under that account.
		User.setUserName(AdminUserName.getValue());
		DAOSet<ZCSite> set = new ZCSite().query();
		for (ZCSite site : set) {
			if (CleanArticle.getValue(site.getConfigProps())) {
				DAOSet<ZCWebGather> wgs = new ZCWebGather().query(new Q("where SiteID=?", new Object[] { site.getID() }));
				for (ZCWebGather wg : wgs) {
					cleanArticle(wg);
				}
			}
		}
	}

	private void cleanArticle(ZCWebGather wg) {
		XMLDocument doc = new XMLParser(wg.getConfigXML()).parse();
		XMLElement root = doc.getRoot();
		List<XMLElement> configs = root.elements("config");
		for (XMLElement conf : configs) {
			String key = conf.attributeValue("key");
			// Only config entries with key CatalogID are used. The loop ends after the first such
			// entry, or at once if its catalog does not exist.
			if (!"CatalogID".equals(key))
				continue;
			String catalogID = conf.attributeValue("value");
			ZCCatalog catalog = CatalogUtil.getDAO(catalogID);
			if (catalog == null)
				break;
			IContentType ct = ContentTypeService.getContentType(catalog.getContentType());
			// Matches drafts in that catalog that have Status 0, a non-empty ReferURL and an
			// AddTime more than seven days old.
			Q q = new Q().where().eq("CatalogID", catalog.getID()).and().ne("ReferURL", "").and().eq("Status", 0).and()
					.lt("AddTime", DateUtil.addDay(new Date(), -7));// 网站采集的超过7天的初稿删除
			// Matching drafts beyond the first 500 wait for a later run.
			List<IContent> contents = ct.loadContents(500, 0, q);// 每次500条
			Transaction trans = new Transaction();
			for (IContent content : contents) {
				content.setTransaction(trans);
				content.setOperator(AdminUserName.getValue());
				content.delete();
				// Copies are rows whose CopyID points at the deleted content and whose CopyType is
				// above 1. They are deleted on the current request transaction rather than on
				// trans.
				DAOSet<ZCContent> copySet = new ZCContent()
						.query(new Q().where().gt("CopyType", 1).and().eq("CopyID", content.getID()));
				for (ZCContent copyDAO : copySet) {
					IContent copyContent = ct.newContent();
					copyContent.loadWithDAO(copyDAO, null);
					copyContent.setTransaction(Current.getTransaction());
					copyContent.delete();
				}
			}
			// A failed commit is only logged with the gather's name; the remaining gather
			// definitions are still processed.
			if (!trans.commit()) {
				LogUtil.error("定时任务清理web采集初稿内容失败：" + wg.getName());
			}
			break;// 只处理第一个栏目ID
		}
	}

	public String getExtendItemID() {
		return ID;
	}

	public String getExtendItemName() {
		return "@{Gather.CleanArticleTask}";
	}

	/**
	 * Five-field cron: minute 0 of hour 2, every day.
	 */
	public String getDefaultCronExpression() {
		return "0 2 * * *";
	}
}
