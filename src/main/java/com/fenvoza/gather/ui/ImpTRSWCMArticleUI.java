/*
 * Imports articles from a TRS WCM database into content catalogs. executeV3 reads an uploaded
 * mapping of source channel IDs to target catalog IDs and starts a background task. That task
 * calls executeGather once per mapping entry, and only one task of this type may be alive at a
 * time. executeGather copies every document of one channel and tags each article's Prop2 with
 * "fromTRSWCM_" plus the document ID, so a rerun updates the tagged article instead of adding a
 * second one. clearImpData deletes every article carrying that tag.
 */
package com.fenvoza.gather.ui;

import com.fenvoza.article.ArticleContent;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentcore.util.ContentMaxNo;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.ui.control.UploadAction;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZCContent;

/**
 * 采集TRS的作品到新的库
 * 
 */
@Alias("ImpTRSWCMArticle")
public class ImpTRSWCMArticleUI extends UIFacade {
	
	/**
	 * Only the first uploaded file is read. An upload with no files does nothing and reports
	 * neither success nor failure.
	 */
	@Priv
	@Alias(value = "exec2")
	public void executeV3(UploadAction ua) {
		if(ua.getAllFiles()!=null && ua.getAllFiles().size()>0){
			FileItem fi = ua.getAllFiles().get(0);
			String content = fi.getString();
			if(StringUtil.isEmpty(content)){
				fail("数据文件为空！");
				return;
			}
			// Each key is parsed as a source channel ID and its value as the target catalog ID, so
			// a non-numeric key makes Long.parseLong throw inside the task.
			Mapx<String,String> map = PropertyUtil.parse(content);
			// A finished task of the same type is removed so the new one can take its place; a
			// live one blocks the request.
			LongTimeTask ltt = LongTimeTask.getInstanceByType("WCMDBGather");
			if(ltt != null) {
				if(ltt.isAlive()) {
					fail("相关任务正在运行中！");
					return;
				} else {
					LongTimeTask.removeInstanceById(ltt.getTaskID());
				}
			}
			ltt = new LongTimeTask() {
				@Override
				public void execute() {
					try{
						// Progress uses integer division: with 3 entries it reads 33, 66, then
						// 100.
						int tot = map.size();
						int cmp = 0;
						for(String sourceCatalogID:map.keySet()){
							ImpTRSWCMArticleUI.executeGather(Long.parseLong(sourceCatalogID),map.getLong(sourceCatalogID), this);
							LogUtil.info(">>>>>>>>>>>>>>>>>>>>Imported catalog：" + CatalogUtil.getDAO(map.get(sourceCatalogID)).getName());
							cmp++;
							this.setPercent(cmp * 100 / tot);
						}
						
					}catch(RuntimeException e){
						// A RuntimeException ends the whole run and skips the remaining catalogs;
						// the message is recorded on the task, and the percent is still forced to
						// 100 below.
						addError(e.getMessage());
						e.printStackTrace();
					}
					this.setPercent(100);
				}

			};
			// The type must equal the string looked up above, or the single-run check would not
			// find this task.
			ltt.setType("WCMDBGather");
			ltt.setUser(User.getCurrent());
			ltt.start();
			$S("TaskID", String.valueOf(ltt.getTaskID()));
			success("任务已开始！");
		}
	}
	
	/**
	 * Runs one import from the command line with fixed catalog IDs and no progress task.
	 */
	public static void main(String[] args){
		long wcmCatalogID = 123L;
		long zcmsCatalogID = 456L;
		ImpTRSWCMArticleUI.executeGather(wcmCatalogID, zcmsCatalogID, null);
	}
	
	/***
	 * 执行采集
	 */

	public static void executeGather(long sourceCatalogID,long catalogID, LongTimeTask task) {
		// Callers such as main pass null and get an empty task, which is used here only for its ID
		// in the failure log.
		if(task == null) {
			task = LongTimeTask.createEmptyInstance();
		}
		Transaction tran = new Transaction();
		// Source rows come from the "wcmoracle" data source and are matched on their channel
		// column.
		DataTable dt = new Q("select * from wcmdocument where DOCCHANNEL = ?",sourceCatalogID).fetch("wcmoracle");
		ArticleContent ac = null;
		int i = 1;
		for (DataRow dr : dt) {
			Mapx<String, Object> map = new Mapx<String, Object>();
			map.put("Title", dr.getString("DOCTITLE"));
			map.put("Keyword", dr.getString("DOCKEYWORDS"));
			map.put("Author", dr.getString("DOCAUTHOR"));
			map.put("PublishDate", dr.getString("DOCPUBTIME"));
			map.put("AddTime", dr.getDate("DOCRELTIME"));
			map.put("Status", 30);
			map.put("CatalogID", catalogID);
			map.put("Prop2", "fromTRSWCM_" + dr.getString("DOCID"));
			// Keywords are cut to 30 characters, so a 45-character keyword string keeps only its
			// first 30.
			if (StringUtil.isNotEmpty(map.getString("Keyword")) && map.getString("Keyword").length() > 30) {
				map.put("Keyword", map.getString("Keyword").substring(0, 30));
			}
			ac = new ArticleContent();
			ac.setFields(map);
			ac.setTransaction(tran);
			ac.setField("AddUser", "system");
			ac.setArticleBody(dr.getString("DOCHTMLCON"));
			// The Prop2 marker decides between saving over the existing article under its ID and
			// inserting a new one with a fresh ID.
			int count = new Q("select count(1) from ZCContent where Prop2=?", new Object[] { "fromTRSWCM_" + dr.getString("DOCID") })
					.executeInt();
			if (count > 0) {
				ac.setField("ID", new Q("select ID from ZCContent where Prop2=?", "fromTRSWCM_" + dr.getString("DOCID")).executeLong(null));
				ac.save();
			} else {
				ac.setField("ID", ContentMaxNo.getMaxID());
				ac.insert();
			}
			// Work is committed in batches once the transaction holds 100 or more operations. The
			// logged figure is the batch number times 100, not a counted row total.
			if (tran.getOperateList().size() >= 100) {
				if (tran.commit()) {
					LogUtil.info(">>>>>>>>>>>导入数据成功: " + i * 100);
				} else {
					LogUtil.info(">>>>>>>>>>>导入数据失败: " + i * 100);
				}
				i++;
			}

		}
		// Commits whatever is left after the last full batch; a failure is logged with only the
		// task ID.
		if (!tran.commit()) {
			LogUtil.warn("数据库采集失败：" + task.getId());
		}
	}

	/**
	 * 根据 Prop2 的值，删除数据导入到新库后的作品
	 */
	@Priv
	public void clearImpData() {
		int pageSize = 100;
		// The import writes Prop2 as "fromTRSWCM_<DOCID>"; both queries match that prefix.
		int total = new Q("select count(*) from ZCContent where Prop2 like ?", new Object[] { "fromTRSWCM%" }).executeInt();
		LogUtil.info("Clear import data total: " + total);
		// Each pass deletes the first page of what is left, until every counted row is visited.
		// For example, with total 250 the loop runs for i=1, 2 and 3.
		for (int i = 1; pageSize * (i - 1) < total; i++) {
			DAOSet<ZCContent> set = new ZCContent().query(new Q("where Prop2 like ?", new Object[] { "fromTRSWCM%" }), pageSize, 0);
			for (ZCContent schema : set) {
				ArticleContent c = new ArticleContent();
				c.setTransaction(Current.getTransaction());
				c.loadWithDAO(schema, null);
				c.delete();
			}
			if (Current.getTransaction().commit()) {
				LogUtil.info("Clear import data proccess: " + i * pageSize);
			} else {
				LogUtil.info("Clear import data proccess failed: " + i * pageSize);
			}
		}
		success("操作成功");
	}

}
