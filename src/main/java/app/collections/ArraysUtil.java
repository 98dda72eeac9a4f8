/*
 * Rejects a null array, converts it through ArraysWrapper, then checks the list is non-null before
 * returning it.
 */
package app.collections;

import java.util.List;

import base.runtime.checks.Checks;

class ArraysUtil extends ArrayBase {

	public static <T> List<T> asList(T[] receiver$0) {
		Checks.checkParameterNotNull(receiver$0, "receiver$0");
		List<T> asList = ArraysWrapper.asList(receiver$0);
		Checks.checkExpressionNotNull(asList, "ArraysUtilJVM.asList(this)");
		return asList;
	}
}
