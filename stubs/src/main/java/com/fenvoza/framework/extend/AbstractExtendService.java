// Stand-in for the framework's extension service: one instance per service class, its items found through ServiceLoader by their extension item ID.
package com.fenvoza.framework.extend;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public abstract class AbstractExtendService<T> {
	private static final Map<Class<?>, AbstractExtendService<?>> instances = new HashMap<Class<?>, AbstractExtendService<?>>();
	private final Map<String, T> items = new HashMap<String, T>();

	/**
	 * Loads the items registered for the item interface, the type argument of the subclass.
	 */
	@SuppressWarnings("unchecked")
	protected AbstractExtendService() {
		Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		for (T item : ServiceLoader.load(type, type.getClassLoader())) {
			try {
				items.put((String) item.getClass().getMethod("getExtendItemID").invoke(item), item);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected static synchronized <S extends AbstractExtendService<?>> S findInstance(Class<S> clazz) {
		AbstractExtendService<?> s = instances.get(clazz);
		if (s == null) {
			try {
				s = clazz.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			instances.put(clazz, s);
		}
		return (S) s;
	}

	public T get(String id) {
		return items.get(id);
	}
}
