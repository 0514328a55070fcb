// Stand-in for the host's UniqueFileID: file name parts unique across calls and runs.
package com.fenvoza.contentcore.util;

import java.util.concurrent.atomic.AtomicInteger;

public class UniqueFileID {
	private static final AtomicInteger counter = new AtomicInteger();

	public static String getUniqueID() {
		return System.currentTimeMillis() + "_" + counter.incrementAndGet();
	}
}
