/*
 * Delegates to Arrays.asList, giving a fixed-size list backed by the array.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

class ArraysWrapper {
	static <T> List<T> asList(T[] receiver) {
		return Arrays.asList(receiver);
	}
}
