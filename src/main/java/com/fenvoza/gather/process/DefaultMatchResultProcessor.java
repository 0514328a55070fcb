/*
 * Turns crawled pages whose extraction results are ready into articles in one catalog, and stores
 * their linked images and attachments as catalog resources. setCrawlConfig loads the target
 * catalog, and setList and setTask supply the document list and progress task; process depends on
 * all three. process walks the list, picks eligible documents and calls processOneDocument. That
 * method cleans the matched fields, resolves the publish date and finds any article already saved
 * for the same URL. It then updates that article or inserts a new one, rewriting the body through
 * processContent. The total and successed counters accumulate across every call on one instance.
 */
package com.fenvoza.gather.process;

import com.fenvoza.article.ArticleContent;
import com.fenvoza.article.bl.ArticleBL;
import com.fenvoza.contentcore.resource.ResourceBL;
import com.fenvoza.contentcore.resource.ResourceManager;
import com.fenvoza.contentcore.resource.ResourceRelaBL;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentcore.util.ContentMaxNo;
import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.contentcore.util.UniqueFileID;
import com.fenvoza.contentextend.bl.ContentExtendBL;
import com.fenvoza.framework.Config;
import com.fenvoza.framework.collection.CaseIgnoreMapx;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.ui.control.LongTimeTask;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.RegexParser;
import com.fenvoza.framework.utility.ServletUtil;
import com.fenvoza.framework.utility.StringFormat;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.gather.IMatchResultProcessor;
import com.fenvoza.gather.crawl.CrawlConfig;
import com.fenvoza.gather.storage.DocList;
import com.fenvoza.gather.storage.DocStatus;
import com.fenvoza.gather.util.CrawlUtil;
import com.fenvoza.gather.util.DocUtil;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.schema.WebDocument;
import com.fenvoza.schema.ZCArticleBody;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;
import com.fenvoza.schema.ZCResources;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultMatchResultProcessor implements IMatchResultProcessor
{
	/**
	 * With DOTALL and lazy .*?, each match runs across line breaks and stops at the first closing
	 * tag, so repeated blocks are removed one at a time rather than swallowing the text between
	 * them.
	 */
	Pattern framePattern = Pattern.compile("<iframe.*?<\\/iframe>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	Pattern stylePattern = Pattern.compile("<style.*?<\\/style>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	Pattern scriptPattern = Pattern.compile("<script.*?<\\/script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the anchor text, so replacing with $1 unwraps links and keeps their visible
	 * words.
	 */
	Pattern linkPattern = Pattern.compile("<a .*?>(.*?)<\\/a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	Pattern tagPattern = Pattern.compile("<.*?>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * Shared with dealImage and dealAttach, which look up the crawled copies of linked files by
	 * absolute URL.
	 */
	DocList list;
	CrawlConfig config;
	/**
	 * Counters are never reset, so they add up across every process call on this instance.
	 */
	private int total;
	private int successed;
	private LongTimeTask task;

	/**
	 * Loaded in setCrawlConfig; when it is null, process stops at once.
	 */
	ZCCatalog catalog;

	public String getExtendItemID()
	{
		return getClass().getName();
	}

	public String getExtendItemName()
	{
		return "Default Match Result Processor";
	}

	public void setList(DocList list)
	{
		this.list = list;
	}

	public void setCrawlConfig(CrawlConfig config)
	{
		this.config = config;
		catalog = CatalogUtil.getDAO(config.getCatalogID());
	}

	public void setTask(LongTimeTask task)
	{
		this.task = task;
	}

	public void process(boolean all)
	{
		// An unknown catalog ends the task at 100% with an error message and processes nothing.
		if (catalog == null)
		{
			task.setPercent(100);
			task.setFinishedInfo("Error:Catalog not found,id is" + config.getCatalogID());
			return;
		}
		WebDocument doc = null;
		int i = 0;
		while ((doc = list.next()) != null)
		{
			// Percent is taken before i is incremented, using integer division; with 5 documents
			// the task shows 0, 20, 40, 60, 80.
			task.setPercent(i++ * 100 / list.size());
			if (doc.getContent() == null)
				continue;
			if (!DocUtil.isTextContent(doc))
				continue;
			// Only pages at the deepest configured URL level are articles; with 3 levels, only
			// crawl level 2 is used.
			if (doc.getCrawlLevel() != config.getUrlLevels().size() - 1)
				continue;
			// With all set, Processed, ProcessFailed and Matched documents are (re)processed;
			// otherwise only Matched ones are.
			if (all && ObjectUtil.notIn(doc.getStatus(), DocStatus.Processed, DocStatus.ProcessFailed, DocStatus.Matched))
			{
				continue;
			}
			else if (!all && doc.getStatus() != DocStatus.Matched)
			{
				continue;
			}
			// An exception here skips list.update, so the stored copy of this document keeps its
			// previous status.
			try
			{
				if (processOneDocument(doc))
				{
					LogUtil.info("Processed\t" + doc.getUrl());
					doc.setStatus(DocStatus.Processed);
				}
				else
				{
					LogUtil.info("Failed\t" + doc.getUrl());
					doc.setStatus(DocStatus.ProcessFailed);
				}
				// Persists the status set above, plus any error message processOneDocument
				// recorded.
				list.update(doc);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public boolean processOneDocument(WebDocument doc)
	{
		// Repeated because the method is public; a wrong level returns false without touching the
		// status or total.
		if (doc.getCrawlLevel() != config.getUrlLevels().size() - 1)
		{
			return false;
		}
		// The status is set to failed first, so every early return leaves ProcessFailed unless a
		// success branch changes it.
		doc.setStatus(DocStatus.ProcessFailed);
		total++;
		RegexParser[] filters = config.getFilterBlocks();
		Mapx<String, Object> map = FileUtil.bytesToMap(doc.getMatchedResult());
		// A "Merged" flag set to yes counts as success without saving anything.
		if (YesOrNo.isYes(map.getString("Merged")))
		{
			doc.setStatus(DocStatus.Processed);
			successed++;
			return true;
		}
		// The case-ignoring copy lets the lookups below, such as "Content" and "PublishDate",
		// match keys in any letter case.
		map = new CaseIgnoreMapx<String, Object>(map);
		for (Object k : map.keySet())
		{
			String key = k.toString();
			String value = map.getString(key);
			if (!key.equalsIgnoreCase("Content"))
				value = tagPattern.matcher(value).replaceAll(""); // 所有非内容的信息都需要过滤掉 HTML 标签
			// Decoding runs after tag stripping, so an encoded &lt;b&gt; in a title survives as
			// the literal text <b>.
			value = StringUtil.htmlDecode(value);
			value = value.trim();
			map.put(key, value);
		}
		String content = map.getString("Content");
		String strDate = map.getString("PublishDate");
		// The page's modified time is the default; it is replaced only when both a date string and
		// a format exist, and a parse failure just logs a warning.
		Date publishDate = doc.getModifiedTime();
		if (StringUtil.isNotEmpty(strDate) && StringUtil.isNotEmpty(config.getPublishDateFormat()))
		{
			try
			{
				strDate = DateUtil.convertChineseNumber(strDate);
				publishDate = DateUtil.parse(strDate, config.getPublishDateFormat());
			}
			catch (Exception e)
			{
				String message = new StringFormat(Lang.get("Contentcore.DateNotFormat"), strDate).toString();
				LogUtil.warn(message);
			}
		}
		// A missing or future date falls back to the fetch time.
		if (publishDate == null || publishDate.getTime() > System.currentTimeMillis())
		{
			publishDate = doc.getFetchTime();
		}
		try
		{
			ZCContent article = new ZCContent();
			// An earlier article for the same page is found by the MD5 hex of its URL within this
			// catalog, the same value stored in ReferURL below.
			Q qb = new Q("where ReferURL=? and CatalogID=?", new Object[] { StringUtil.md5Hex(doc.getUrl()), config.getCatalogID() });
			DAOSet<ZCContent> tempSet = article.query(qb);
			long articleID = 0L;
			ZCArticleBody body = null;
			if (tempSet.size() > 0)
			{
				article = tempSet.get(0);
				// An identical publish date means the page has not changed; it counts as success
				// without rewriting anything.
				if (article.getPublishDate().getTime() == publishDate.getTime())
				{
					LogUtil.info(Lang.get("Gather.UrlNotUpdated") + doc.getUrl());
					doc.setStatus(DocStatus.Processed);
					successed++;
					return true;
				}
				articleID = article.getID();
				body = new ZCArticleBody();
				body.setID(article.getID());
				// The body is rewritten for images and attachments only when the existing body row
				// loads.
				if (body.fill())
				{
					content = processContent(articleID, doc, content);
				}
			}
			// The resolved date replaces the raw string so that setValue writes the parsed value.
			map.put("PublishDate", DateUtil.toDateTimeString(publishDate));
			article.setValue(map);
			// The title has to come from the matched fields; without one the document fails with
			// an error message.
			if (ObjectUtil.empty(article.getTitle()))
			{
				LogUtil.warn("No Title:" + doc.getUrl());
				doc.setErrorMessage("Process failed:No title found!");
				return false;
			}
			// Empty content fails without an error message.
			if (!StringUtil.isNotEmpty(content))
			{
				return false;
			}
			content = content.trim();
			// Frames, styles and scripts are removed entirely, then anchors are unwrapped to their
			// text.
			if (config.isCleanLinkFlag())
			{
				content = framePattern.matcher(content).replaceAll("");
				content = stylePattern.matcher(content).replaceAll("");
				content = scriptPattern.matcher(content).replaceAll("");
				content = linkPattern.matcher(content).replaceAll("$1");
			}
			if (filters != null)
			{
				for (RegexParser filter : filters)
				{
				    // Each configured filter removes whatever it matches.
				    content = filter.replace(content, "");
				}
			}
			if (StringUtil.isNotEmpty(config.getKeyWords()))
			{
				boolean hasKeyWord = false;
				// Keywords are space-separated, and one hit in either the title or the content is
				// enough; "sports news" accepts a page containing only "news". indexOf makes the
				// match case-sensitive.
				String[] keyWords = StringUtil.splitEx(config.getKeyWords(), " ");
				for (String keyWord : keyWords)
				{
					if (StringUtil.isNotEmpty(keyWord) && (article.getTitle().indexOf(keyWord) >= 0 || content.indexOf(keyWord) >= 0))
					{
						hasKeyWord = true;
						break;
					}
				}
				if (!hasKeyWord)
				{
					LogUtil.info("未能匹配关键字" + doc.getUrl());
					task.setCurrentInfo(Lang.get("Gather.FailedMatchKeyWords") + doc.getUrl());
					task.addError(Lang.get("Gather.FailedMatchKeyWords") + doc.getUrl());
					doc.setErrorMessage("Process failed:" + Lang.get("Gather.FailedMatchKeyWords"));
					return false;
				}
			}
			article.setReferURL(StringUtil.md5Hex(doc.getUrl()));
			// Scaling by 100 orders articles by publish time; 1,000 ms gives an order flag of
			// 100,000.
			article.setOrderFlag(publishDate.getTime() * 100);
			article.setPublishDate(publishDate);
			article.setCatalogID(config.getCatalogID());
			article.setSiteID(catalog.getSiteID());
			article.setLinkFlag("N");
			article.setBranchInnerCode("0001");
			article.setTemplateFlag("N");
			article.setAddUser(config.getAddUser());
			// The extension hook sees the fully populated article and can change it before it is
			// saved.
			if (ExtendManager.getInstance().hasAction("FromWeb.BeforeSave"))
				ExtendManager.invoke("FromWeb.BeforeSave", new Object[] { article });
			if (articleID > 0L)
			{
				body.setBodyText(content);
				Transaction tran = new Transaction();
				ArticleContent ac = new ArticleContent();
				ac.loadWithDAO(article, body);
				ac.setTransaction(tran);
				ac.save();
				ContentExtendBL.saveContentExtendData(ac, tran);
				if (!tran.commit())
				{
					return false;
				}
				doc.setStatus(DocStatus.Processed);
				successed++;
				return true;
			}
			else
			{
				// The new ID is taken before processContent because resource relationships need
				// the article ID. Those resources are committed in their own transactions before
				// the insert runs.
				articleID = ContentMaxNo.getMaxID();
				article.setID(articleID);
				content = processContent(articleID, doc, content);
				ArticleContent ac = new ArticleContent();
				ac.setFields(article.toMapx());
				ac.setArticleBody(content);
				Transaction tran = new Transaction();
				ac.setTransaction(tran);
				ac.setField("AddUser", config.getAddUser());
				// A non-positive insert result stops before any extension data is written.
				if (ac.insert() <= 0)
				{
					return false;
				}
				ContentExtendBL.saveContentExtendData(ac, tran);
				if (!tran.commit())
				{
					return false;
				}
				doc.setStatus(DocStatus.Processed);
				successed++;
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			doc.setErrorMessage(e.getMessage());
			Errorx.addError("Process failed:" + e.getMessage());
		}
		return false;
	}

	public String processContent(long articleID, WebDocument doc, String content)
	{
		// Images go first, then attachments, then the site's automatic formatting.
		content = dealImage(articleID, doc, content);
		content = dealAttach(articleID, doc, content);
		content = ArticleBL.autoFormat(content, catalog.getSiteID());
		if (doc.getCharset().equalsIgnoreCase("UTF-8"))
		{
			// On UTF-8 pages, the character produced by decoding this percent sequence as UTF-8 is
			// replaced with a plain space.
			content = StringUtil.replaceEx(content, StringUtil.urlDecode("%C2%A0", "UTF-8"), " ");
		}
		return content;
	}

	public String dealAttach(long articleID, WebDocument doc, String content)
	{
		// Two passes, with the URL in group 2 for resourcePattern1 and group 3 for
		// resourcePattern2. A match is rewritten only when its URL passes the check, its extension
		// is in the list and the crawl holds a non-text copy with content. Every other match is
		// copied unchanged.
		Matcher m = CrawlUtil.resourcePattern1.matcher(content);
		int lastEndIndex = 0;
		StringBuilder sb = new StringBuilder();
		Transaction trans = new Transaction();
		// lastEndIndex marks how much input is already copied. For "a[m]b" with a match on [m],
		// "a" is appended, then the replacement, and after the loop "b".
		while (m.find(lastEndIndex))
		{
			String url = m.group(2), ext = ServletUtil.getUrlExtension(url);
			// The extension is tested as a substring of this dotted list.
			if (CrawlUtil.isRightUrl(url) && StringUtil.isNotEmpty(ext) && ".doc.docx.xls.xlsx.ppt.pptx.rar.zip.exe.dat.gz.msi".indexOf(ext) >= 0)
			{
				String fullUrl = CrawlUtil.normalizeUrl(url, doc.getUrl());
				WebDocument tdoc = list.get(fullUrl);
				if (tdoc != null && !DocUtil.isTextContent(tdoc) && ObjectUtil.notEmpty(tdoc.getContent()))
				{
					ZCResources resource = saveResource(tdoc);
					// The matched span from m.start() to m.end() is replaced by a download href
					// and a filerela attribute carrying the resource ID.
					sb.append(content.substring(lastEndIndex, m.start()));
					sb.append(" href='");
					sb.append(Config.getContextPath() + "contentcore/resource/download?ID=" + resource.getID());
					sb.append("' ");
					sb.append(" filerela='" + resource.getID() + "' ");
					lastEndIndex = m.end();
					// Relationships collect in one transaction, which is committed after both
					// passes.
					ResourceRelaBL.addRelationship(articleID, "Article", resource, trans);
				}
				else
				{
					sb.append(content.substring(lastEndIndex, m.end()));
				}
			}
			else
			{
				sb.append(content.substring(lastEndIndex, m.end()));
			}
			lastEndIndex = m.end();
		}
		sb.append(content.substring(lastEndIndex));
		content = sb.toString();

		sb = new StringBuilder();
		// The second pass runs over the output of the first.
		m = CrawlUtil.resourcePattern2.matcher(content);
		lastEndIndex = 0;
		while (m.find(lastEndIndex))
		{
			String url = m.group(3), ext = ServletUtil.getUrlExtension(url);
			if (CrawlUtil.isRightUrl2(url) && StringUtil.isNotEmpty(ext) && ".doc.docx.xls.xlsx.ppt.pptx.rar.zip.exe.dat.gz.msi".indexOf(ext) >= 0)
			{
				String fullUrl = CrawlUtil.normalizeUrl(url, doc.getUrl());
				WebDocument tdoc = list.get(fullUrl);
				if (tdoc != null && !DocUtil.isTextContent(tdoc) && ObjectUtil.notEmpty(tdoc.getContent()))
				{
					ZCResources resource = saveResource(tdoc);
					sb.append(content.substring(lastEndIndex, m.start()));
					sb.append(" href='");
					sb.append(Config.getContextPath() + "contentcore/resource/download?ID=" + resource.getID());
					sb.append("' ");
					sb.append(" filerela='" + resource.getID() + "' ");
					lastEndIndex = m.end();
					ResourceRelaBL.addRelationship(articleID, "Article", resource, trans);
				}
				else
				{
					sb.append(content.substring(lastEndIndex, m.end()));
				}
			}
			else
			{
				sb.append(content.substring(lastEndIndex, m.end()));
			}
			lastEndIndex = m.end();
		}
		sb.append(content.substring(lastEndIndex));
		// This commit covers only the relationships; saveResource commits each resource itself.
		trans.commit();
		return sb.toString();
	}

	/**
	 * 处理图片
	 */
	public String dealImage(long articleID, WebDocument doc, String content)
	{
		Matcher m = CrawlUtil.resourcePattern1.matcher(content);
		int lastEndIndex = 0;
		StringBuilder sb = new StringBuilder();
		Transaction trans = new Transaction();
		while (m.find(lastEndIndex))
		{
			String url = m.group(2), ext = ServletUtil.getUrlExtension(url);
			// Same two-pass rewrite as dealAttach, but for image extensions, writing a preview src
			// and an imagerela attribute.
			if (CrawlUtil.isRightUrl(url) && StringUtil.isNotEmpty(ext) && ".gif.jpg.jpeg.bmp.png".indexOf(ext) >= 0)
			{
				String fullUrl = CrawlUtil.normalizeUrl(url, doc.getUrl());
				WebDocument tdoc = list.get(fullUrl);
				if (tdoc != null && !DocUtil.isTextContent(tdoc) && ObjectUtil.notEmpty(tdoc.getContent()))
				{
					ZCResources resource = saveResource(tdoc);
					sb.append(content.substring(lastEndIndex, m.start()));
					sb.append(" src='");
					// The preview URL joins the context path, "preview/", the site path and the
					// resource's stored path.
					sb.append(Config.getContextPath() + "preview/" + SiteUtil.getPath(catalog.getSiteID()) + "/" + resource.getPath());
					sb.append("'");
					sb.append(" imagerela='" + resource.getID() + "' ");
					lastEndIndex = m.end();
					ResourceRelaBL.addRelationship(articleID, "Article", resource, trans);
				}
				else
				{
					sb.append(content.substring(lastEndIndex, m.end()));
				}
			}
			else
			{
				sb.append(content.substring(lastEndIndex, m.end()));
			}
			lastEndIndex = m.end();
		}
		sb.append(content.substring(lastEndIndex));
		content = sb.toString();

		sb = new StringBuilder();
		m = CrawlUtil.resourcePattern2.matcher(content);
		lastEndIndex = 0;
		while (m.find(lastEndIndex))
		{
			String url = m.group(3), ext = ServletUtil.getUrlExtension(url);
			if (CrawlUtil.isRightUrl2(url) && StringUtil.isNotEmpty(ext) && ".gif.jpg.jpeg.bmp.png".indexOf(ext) >= 0)
			{
				String fullUrl = CrawlUtil.normalizeUrl(url, doc.getUrl());
				WebDocument tdoc = list.get(fullUrl);
				if (tdoc != null && !DocUtil.isTextContent(tdoc) && ObjectUtil.notEmpty(tdoc.getContent()))
				{
					ZCResources resource = saveResource(tdoc);
					sb.append(content.substring(lastEndIndex, m.start()));
					sb.append(" src='");
					sb.append(Config.getContextPath() + "preview/" + SiteUtil.getPath(catalog.getSiteID()) + "/" +  resource.getPath());
					sb.append("'");
					sb.append(" imagerela='" + resource.getID() + "' ");
					lastEndIndex = m.end();
					ResourceRelaBL.addRelationship(articleID, "Article", resource, trans);
				}
				else
				{
					sb.append(content.substring(lastEndIndex, m.end()));
				}
			}
			else
			{
				sb.append(content.substring(lastEndIndex, m.end()));
			}
			lastEndIndex = m.end();
		}
		sb.append(content.substring(lastEndIndex));
		trans.commit();
		return sb.toString();
	}

	public ZCResources saveResource(WebDocument doc)
	{
		String fileName = UniqueFileID.getUniqueID();
		// The stored name is a fresh unique ID plus the text from the URL's last dot, so
		// ".../b.png" is saved as "<id>.png".
		String ext = doc.getUrl().substring(doc.getUrl().lastIndexOf("."));
		Transaction trans = new Transaction();
		ResourceManager rm = new ResourceManager("admin", trans);
		ZCResources resource = rm.add(fileName + ext, doc.getContent().length, config.getCatalogID());
		// The file bytes are written only after the resource record is created and committed.
		if (resource != null && trans.commit())
		{
			ResourceBL.addResourceFile(doc.getContent(), resource);
		}
		return resource;
	}

	/**
	 * Counts documents that got past the level check in processOneDocument.
	 */
	public int getTotal()
	{
		return total;
	}

	/**
	 * Counts successes, including unchanged and merged pages.
	 */
	public int getProcessSuccessCount()
	{
		return successed;
	}
}
