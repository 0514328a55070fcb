// Stand-in for the framework's Mapx: a LinkedHashMap with typed getters.
package com.fenvoza.framework.collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class Mapx<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public Mapx() {
	}

	public Mapx(Map<? extends K, ? extends V> map) {
		super(map);
	}

	protected Mapx(int capacity, boolean accessOrder) {
		super(capacity, 0.75f, accessOrder);
	}

	public String getString(Object key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public long getLong(Object key) {
		String v = getString(key);
		return v == null || v.trim().length() == 0 ? 0 : Long.parseLong(v.trim());
	}

	public int getInt(Object key) {
		return (int) getLong(key);
	}
}
