/*
 * Returns the element at a given index of any Iterable, reading a List by index and walking other
 * iterables one element at a time.
 */
package app.collections;

import java.util.Iterator;
import java.util.List;

class IterableElements {

	/**
	 * The element at index i; throws IndexOutOfBoundsException past the end.
	 */
	static <T> T elementAt(Iterable<? extends T> iterable, int i) {
		if (iterable instanceof List) {
			return ((List<? extends T>) iterable).get(i);
		}
		// A negative index skips the walk and throws at once.
		if (i >= 0) {
			Iterator<? extends T> it = iterable.iterator();
			for (int n = 0; it.hasNext(); n++) {
				T element = it.next();
				if (n == i) {
					return element;
				}
			}
		}
		throw new IndexOutOfBoundsException("Collection doesn't contain element at index " + i + ".");
	}
}
