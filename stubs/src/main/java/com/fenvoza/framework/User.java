// Stand-in for the framework's User: the current thread's user.
package com.fenvoza.framework;

public class User {
	private static final ThreadLocal<User> CURRENT = ThreadLocal.withInitial(User::new);
	private String userName;

	public static User getCurrent() {
		return CURRENT.get();
	}

	public static void setUserName(String userName) {
		CURRENT.get().userName = userName;
	}

	public static String getUserName() {
		return CURRENT.get().userName;
	}
}
