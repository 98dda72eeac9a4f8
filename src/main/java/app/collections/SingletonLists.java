/*
 * Wraps Collections.singletonList, an immutable one-element list that accepts a null element, and
 * checks the result is non-null.
 */
package app.collections;

import java.util.Collections;
import java.util.List;

import base.runtime.checks.Checks;

class SingletonLists {
	public static <T> List<T> listOf(T element) {
		List<T> singletonList = Collections.singletonList(element);
		Checks.checkExpressionNotNull(singletonList, "java.util.Collections.singletonList(element)");
		return singletonList;
	}
}
