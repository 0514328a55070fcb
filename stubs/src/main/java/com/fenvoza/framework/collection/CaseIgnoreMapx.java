// Stand-in for the framework's CaseIgnoreMapx: a Mapx whose string keys ignore case (kept lower-case).
package com.fenvoza.framework.collection;

import java.util.Map;

public class CaseIgnoreMapx<K, V> extends Mapx<K, V> {
	private static final long serialVersionUID = 1L;

	public CaseIgnoreMapx(Map<? extends K, ? extends V> map) {
		putAll(map);
	}

	@SuppressWarnings("unchecked")
	private K key(Object key) {
		return (K) (key instanceof String ? ((String) key).toLowerCase() : key);
	}

	@Override
	public V put(K key, V value) {
		return super.put(key(key), value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
			put(e.getKey(), e.getValue());
		}
	}

	@Override
	public V get(Object key) {
		return super.get(key(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(key(key));
	}

	@Override
	public V remove(Object key) {
		return super.remove(key(key));
	}
}
