// Stand-in for the host's ContentTypeService: only the Article content type.
package com.fenvoza.contentcore.service;

import com.fenvoza.article.ArticleContent;
import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.IContentType;
import com.fenvoza.framework.data.Q;
import com.fenvoza.schema.ZCContent;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeService {
	private static final IContentType ARTICLE = new IContentType() {
		public List<IContent> loadContents(int pageSize, int pageIndex, Q q) {
			List<IContent> list = new ArrayList<IContent>();
			for (ZCContent content : new ZCContent().query(q, pageSize, pageIndex)) {
				IContent ac = newContent();
				ac.loadWithDAO(content, null);
				list.add(ac);
			}
			return list;
		}

		public IContent newContent() {
			return new ArticleContent();
		}
	};

	/**
	 * Null for any type but "Article".
	 */
	public static IContentType getContentType(String type) {
		return "Article".equals(type) ? ARTICLE : null;
	}
}
