package base.runtime.checks;

/**
 * Null and equality checks used by the collection and tuple helpers.
 */
public final class Checks {

	private Checks() {
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static void checkParameterNotNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException("Parameter specified as non-null is null: " + name);
		}
	}

	public static void checkExpressionNotNull(Object value, String expression) {
		if (value == null) {
			throw new IllegalStateException(expression + " must not be null");
		}
	}
}
