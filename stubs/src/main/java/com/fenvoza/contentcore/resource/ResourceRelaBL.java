// Stand-in for the host's ResourceRelaBL: a content-resource relation, only logged here.
package com.fenvoza.contentcore.resource;

import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.schema.ZCResources;

public class ResourceRelaBL {
	public static void addRelationship(long contentID, String type, ZCResources resource, Transaction tran) {
		LogUtil.info(type + " " + contentID + " uses resource " + resource.getID());
	}
}
