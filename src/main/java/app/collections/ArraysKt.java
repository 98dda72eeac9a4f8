/*
 * Public entry point that hands array-to-list conversion to ArraysUtil.
 */
package app.collections;

import java.util.List;

public final class ArraysKt extends ArrayFunctions {
	public static <T> List<T> asList(T[] receiver$0) {
		return ArraysUtil.asList(receiver$0);
	}
}
