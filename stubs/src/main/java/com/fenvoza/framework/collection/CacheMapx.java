// Stand-in for the framework's CacheMapx: a bounded map that drops the least recently used entry.
package com.fenvoza.framework.collection;

import java.util.Map;

public class CacheMapx<K, V> extends Mapx<K, V> {
	private static final long serialVersionUID = 1L;
	private int max;

	public CacheMapx(int max) {
		super(16, true);
		this.max = max;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > max;
	}

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}
}
