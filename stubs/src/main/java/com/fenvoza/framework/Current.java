// Stand-in for the framework's Current: the current thread's request transaction.
package com.fenvoza.framework;

import com.fenvoza.framework.data.Transaction;

public class Current {
	private static final ThreadLocal<Transaction> TRANSACTION = ThreadLocal.withInitial(Transaction::new);

	public static Transaction getTransaction() {
		return TRANSACTION.get();
	}
}
