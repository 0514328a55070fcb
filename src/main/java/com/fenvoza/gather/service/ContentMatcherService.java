/*
 * Extension service holding IContentMatcher implementations; getInstance obtains it through the
 * framework's findInstance lookup.
 */
package com.fenvoza.gather.service;

import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.gather.IContentMatcher;

public class ContentMatcherService extends AbstractExtendService<IContentMatcher> {
	public static ContentMatcherService getInstance() {
		return findInstance(ContentMatcherService.class);
	}
}
