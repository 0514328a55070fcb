// Stand-in for the host's ContentExtendBL: contents have no extended fields here, so nothing is saved.
package com.fenvoza.contentextend.bl;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.framework.data.Transaction;

public class ContentExtendBL {
	public static void saveContentExtendData(IContent content, Transaction tran) {
	}
}
