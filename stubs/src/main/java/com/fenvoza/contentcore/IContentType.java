// Stand-in for the host's IContentType: loading and creating contents of one type.
package com.fenvoza.contentcore;

import com.fenvoza.framework.data.Q;

import java.util.List;

public interface IContentType {
	List<IContent> loadContents(int pageSize, int pageIndex, Q q);

	IContent newContent();
}
