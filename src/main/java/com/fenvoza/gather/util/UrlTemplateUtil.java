/*
 * Turns URL templates into new crawl documents derived from an already fetched page.
 * getDocumentByTemplate only acts on list entries written as a JSON object with Regex, Target and
 * an optional Form. Every regex match in the reference page yields one WebDocument one crawl level
 * deeper. Its URL, and its POST form when one is given, is rendered from the match's named values.
 * Plain URLs in the list produce nothing.
 */
package com.fenvoza.gather.util;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.json.JSON;
import com.fenvoza.framework.json.JSONObject;
import com.fenvoza.framework.ui.util.ZhtmlExecutor;
import com.fenvoza.framework.ui.zhtml.ZhtmlExecuteContext;
import com.fenvoza.framework.ui.zhtml.ZhtmlManagerContext;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.RegexParser;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.WebDocument;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class UrlTemplateUtil {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static WebDocument[] getDocumentByTemplate(ArrayList<String> urls, WebDocument ref) {
		ArrayList<WebDocument> list = new ArrayList<WebDocument>();
		for (int i = 0; i < urls.size(); i++) {
			String url = urls.get(i);
			if (url.startsWith("{") && url.endsWith("}")) {// 以特殊格式指定"URL模板"
				JSONObject jo = JSON.parseJSONObject(url);
				String template = jo.getString("Regex");
				String target = jo.getString("Target");
				String form = jo.getString("Form");
				RegexParser rp = new RegexParser(template);
				try {
					// The page bytes are decoded with the reference document's own charset before
					// matching.
					rp.setText(new String(ref.getContent(), ref.getCharset()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				while (rp.match()) {
					Mapx<String, String> map = rp.getMapx();// 取特殊标签
					WebDocument doc = new WebDocument();
					ZhtmlExecutor ze = new ZhtmlExecutor();
					ZhtmlExecuteContext context = new ZhtmlExecuteContext(ZhtmlManagerContext.getInstance(), null, null);
					// Each captured field becomes a root variable, so Target and Form can refer to
					// it by name.
					for (Map.Entry<String, String> e : map.entrySet()) {
						context.addRootVariable(e.getKey(), e.getValue());// 把"正则表达式"中指定的字段值定义为模板中的变量
					}
					ze.setSource(target);
					ze.setExecuteContext(context);
					ze.compile();
					String targetUrl = ze.execute();// 根据模板计算生成URL的值
					Mapx<String, String> formMap = null;
					if (ObjectUtil.notEmpty(form)) {
						// The same executor and context are reused, so Form sees the same
						// variables as Target.
						ze.setSource(form);
						ze.compile();
						String formStr = ze.execute();// 根据模板计算生成Post的参数
						// For example, "a=1&b=2" becomes a map with a=1 and b=2.
						formMap = StringUtil.splitToMapx(formStr, "&", "=");// 分割成Mapx
					}
					// Relative results are resolved against the reference URL.
					targetUrl = CrawlUtil.normalizeUrl(targetUrl, ref.getUrl());
					doc.setUrl(targetUrl);
					doc.setCrawlLevel(ref.getCrawlLevel() + 1);
					doc.setRefUrl(ref.getUrl());
					if (formMap != null) {
						doc.setForm(FileUtil.mapToBytes(formMap));
						// The form's MD5 is appended so that posts to one URL with different forms
						// get distinct URLs. "list.do?p=1" gains "&__MD5=", while "list.do" gains
						// "?__MD5="; a "?" at index 0 takes the second branch.
						String md5 = StringUtil.md5Hex(formMap.toString());
						if (targetUrl.indexOf("?") > 0)
							doc.setUrl(targetUrl + "&__MD5=" + md5);
						else
							doc.setUrl(targetUrl + "?__MD5=" + md5);
					}
					list.add(doc);
				}
			}
		}
		return list.toArray(new WebDocument[] {});
	}
}
