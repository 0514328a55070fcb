// Stand-in for the framework's ObjectUtil: emptiness and membership tests.
package com.fenvoza.framework.utility;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class ObjectUtil {
	public static boolean empty(Object o) {
		return o == null || "".equals(o) || o.getClass().isArray() && Array.getLength(o) == 0
				|| o instanceof Collection && ((Collection<?>) o).isEmpty();
	}

	public static boolean notEmpty(Object o) {
		return !empty(o);
	}

	public static boolean notIn(Object v, Object... values) {
		for (Object o : values) {
			if (Objects.equals(v, o)) {
				return false;
			}
		}
		return true;
	}

	@SafeVarargs
	public static <T> List<T> toList(T... arr) {
		return new ArrayList<T>(Arrays.asList(arr));
	}
}
