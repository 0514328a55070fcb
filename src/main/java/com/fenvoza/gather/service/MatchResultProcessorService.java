/*
 * Extension service holding IMatchResultProcessor implementations; getInstance obtains it through
 * the framework's findInstance lookup.
 */
package com.fenvoza.gather.service;

import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.gather.IMatchResultProcessor;

public class MatchResultProcessorService extends AbstractExtendService<IMatchResultProcessor> {
	public static MatchResultProcessorService getInstance() {
		return findInstance(MatchResultProcessorService.class);
	}
}
