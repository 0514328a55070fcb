// Stand-in for the framework's FileUtil: map serialization and deleting files or folders.
package com.fenvoza.framework.utility;

import com.fenvoza.framework.collection.Mapx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class FileUtil {
	public static byte[] mapToBytes(Map<?, ?> map) {
		if (map == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(map);
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <K, V> Mapx<K, V> bytesToMap(byte[] bs) {
		if (bs == null) {
			return new Mapx<K, V>();
		}
		try {
			Map<K, V> map = (Map<K, V>) new ObjectInputStream(new ByteArrayInputStream(bs)).readObject();
			return map instanceof Mapx ? (Mapx<K, V>) map : new Mapx<K, V>(map);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean delete(String path) {
		return delete(new File(path));
	}

	public static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		return f.delete();
	}
}
