// Stand-in for the framework's ExtendManager: actions registered under an extension point ID and invoked with its arguments.
package com.fenvoza.framework.extend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class ExtendManager {
	private static final ExtendManager instance = new ExtendManager();
	private final Map<String, Consumer<Object[]>> actions = new ConcurrentHashMap<String, Consumer<Object[]>>();

	public static ExtendManager getInstance() {
		return instance;
	}

	public void addAction(String id, Consumer<Object[]> action) {
		actions.put(id, action);
	}

	public boolean hasAction(String id) {
		return actions.containsKey(id);
	}

	public static void invoke(String id, Object[] args) {
		Consumer<Object[]> action = instance.actions.get(id);
		if (action != null) {
			action.accept(args);
		}
	}
}
