/*
 * Public static entry points that forward element lookup by index, one-element list creation and
 * first-element access to their helper classes.
 */
package app.collections;

import java.util.List;

public final class CollectionsKt extends IterableFunctions {

	public static <T> T elementAt(Iterable<? extends T> iterable, int i) {
		return IterableElements.elementAt(iterable, i);
	}

	public static <T> List<T> listOf(T t) {
		return SingletonLists.listOf(t);
	}
	
	public static <T> T first(Iterable<? extends T> $receiver) {
		return IterableFunctions.first($receiver);
	}

}
