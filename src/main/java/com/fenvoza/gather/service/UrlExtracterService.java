/*
 * Extension service holding IUrlExtracter implementations; getInstance obtains it through the
 * framework's findInstance lookup.
 */
package com.fenvoza.gather.service;

import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.gather.IUrlExtracter;

public class UrlExtracterService extends AbstractExtendService<IUrlExtracter>{
	public static UrlExtracterService getInstance(){
		return findInstance(UrlExtracterService.class);
	}
}
