package app.tuple;

/**
 * Factory for pairs.
 */
public final class Tuples {

	/**
	 * Creates a {@link Pair} with two objects.
	 * 
	 * @param first
	 *            the value of the first object in the pair.
	 * @param second
	 *            the value of the second object in the pair.
	 * @return The pair that was created.
	 * @see Pair
	 */
	public static final <A, B> Pair<A, B> pairOf(A first, B second) {
		// Same as the constructor, with A and B inferred from the arguments.
		return new Pair<A, B>(first, second);
	}

}
