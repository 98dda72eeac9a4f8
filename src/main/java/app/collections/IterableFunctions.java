package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

class IterableFunctions {

	/**
	 * The first element; throws NoSuchElementException when there is none.
	 */
	static <T> T first(Iterable<? extends T> iterable) {
		Iterator<? extends T> it = iterable.iterator();
		if (!it.hasNext()) {
			throw new NoSuchElementException("Collection is empty.");
		}
		return it.next();
	}
}
