package app.tuple;

import java.io.Serializable;

import base.runtime.checks.Checks;

/**
 * A pair that contains two objects of possibly different types.
 */
public final class Pair<A, B> implements Serializable {

	/**
	 * The references never change after construction. Serializing a pair also requires both
	 * components to be serializable.
	 */
	private final A first;
	private final B second;

	/**
	 * Creates a pair with two objects.
	 * 
	 * @param first
	 *            The first object.
	 * @param second
	 *            The second object.
	 */
	public Pair(final A first, final B second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Get the first object in the pair.
	 * 
	 * @return The first object.
	 */
	public final A getFirst() {
		return first;
	}

	/**
	 * Get the second object in the pair.
	 * 
	 * @return The second object.
	 */
	public final B getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}

	/**
	 * Returns the first component of the pair.
	 * 
	 * @return The first object.
	 */
	public final A component1() {
		// Returns the same value as getFirst.
		return first;
	}

	/**
	 * Returns the second component of the pair.
	 * 
	 * @return The second object.
	 */
	public final B component2() {
		return second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof Pair) {
			Pair<?, ?> other = (Pair<?, ?>) obj;
			// Both components are compared through Checks.areEqual, one at a time.
			if (!Checks.areEqual(this.first, other.first)) {
				return false;
			}
			if (!Checks.areEqual(this.second, other.second)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Null components hash as 0, otherwise 31 * first + second, so hashes 1 and 2 give 33.
		// Equal pairs must keep equal hashes, so change this together with equals.
		int hash = (this.first != null ? this.first.hashCode() : 0) * 31 + (this.second != null ? this.second.hashCode() : 0);
		return hash;
	}
}
