package app.collections;

public class LongList {
	/**
	 * The array buffer into which the components of the vector are stored. The
	 * capacity of the vector is the length of this array buffer.
	 * 
	 */
	public long[] elementData;
	/**
	 * The number of valid components in this vector.
	 * 
	 */
	public int elementCount;

	/**
	 * The amount by which the capacity of the vector is automatically
	 * incremented when its size becomes greater than its capacity. If the
	 * capacity increment is less than or equal to zero, the capacity of the
	 * vector is doubled each time it needs to grow.
	 * 
	 */
	public int capacityIncrement;

	/**
	 * Constructs an empty vector with the specified initial capacity and with
	 * its capacity increment equal to zero.
	 * 
	 */
	public LongList(final int initialCapacity) {
		this(Math.max(1, initialCapacity), 0);
	}

	/**
	 * Constructs an empty vector with the specified initial capacity and
	 * capacity increment.
	 * 
	 */
	public LongList(final int initialCapacity, final int capacityIncrementValue) {
		super();

		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: "
					+ initialCapacity);
		}

		elementData = new long[initialCapacity];
		elementCount = 0;
		capacityIncrement = capacityIncrementValue;
	}

	/**
	 * Constructs an empty vector with a default initial capacity of sixteen.
	 * 
	 */
	public LongList() {
		this(16);
	}

	/**
	 * Adds the specified element at the end of this vector.
	 * 
	 */
	public void add(long object) {
		int minCapacity;

		minCapacity = elementCount;
		minCapacity++;

		if (elementCount >= elementData.length) {
			ensureCapacity(minCapacity);
		}

		elementData[elementCount++] = object;
	}

	/**
	 * Removes all of the elements from this vector. The vector will be empty
	 * after this call returns (unless it throws an exception).
	 * 
	 */
	public void clear() {
		elementCount = 0;
	}

	/**
	 * Inserts the specified object as a component in this vector at the
	 * specified index.
	 * 
	 */
	public void insert(int index, long value) {
		// Capacity is secured before the shift so the arraycopy has room for one more slot. index
		// must be between 0 and size().
		ensureCapacity(elementCount + 1);
		System.arraycopy(elementData, index, elementData, index + 1,
				elementCount - index);
		elementData[index] = value;
		elementCount++;
	}

	/**
	 * Increases the capacity of this vector, if necessary, to ensure that it
	 * can hold at least the number of components specified by the minimum
	 * capacity argument.
	 * 
	 */
	public void ensureCapacity(int minCapacity) {
		int oldCapacity = elementData.length;

		if (minCapacity > oldCapacity) {
			long[] oldData = elementData;
			int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement)
					: (oldCapacity << 1);

			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}

			elementData = new long[newCapacity];

			System.arraycopy(oldData, 0, elementData, 0,
					Math.min(oldData.length, newCapacity));
		}
	}

	@Override
	public boolean equals(Object another) {
		return (another instanceof LongList)
				&& (PrimitiveArrays.compare(elementData, elementCount,
						((LongList) another).elementData,
						((LongList) another).elementCount) == 0) ? true : false;
	}

	/**
	 * Returns the component at the specified index.
	 * 
	 */
	public long get(int index) {
		return elementData[index];
	}

	/**
	 * Inserts the value keeping the list in ascending order; an equal value is
	 * placed after the existing one found by the binary search.
	 * 
	 */
	public void addSorted(final long object) {
		int c;
		int s = 0;
		int e = elementCount - 1;

		while (s <= e) {
			c = (s + e) >> 1;

			// For [1, 3, 5], adding 4 ends the search with s = 2 and gives [1, 3, 4, 5].
			long v = Long.compare(object, get(c));

			if (v < 0) {
				e = c - 1;
			} else if (v > 0) {
				s = c + 1;
			} else {
				// On a match the new value goes just after the matched element.
				s = c + 1;

				break;
			}
		}

		s = Math.max(0, Math.min(s, elementCount));

		insert(s, object);
	}

	/**
	 * Returns the number of components in this vector.
	 * 
	 */
	public int size() {
		return elementCount;
	}

	/**
	 * Returns an array containing all of the elements in this vector in the
	 * correct order.
	 * 
	 */
	public long[] toArray() {
		long[] rlist;
		rlist = new long[elementCount];
		for (int i = 0; i < elementCount; i++) {
			rlist[i] = elementData[i];
		}
		return rlist;
	}

	/**
	 * Returns a string representation of this vector, containing the String representation of each element and
	 * enclosed in square brackets ("[]"). Adjacent elements are separated
	 * by the characters ", " (comma and space).
	 * 
	 */
	@Override
	public String toString() {
		if (elementCount == 0) {
			return "[]";
		}

		StringBuilder stringBuffer = new StringBuilder();

		stringBuffer.append('[');

		for (int i = 0; i < elementCount; i++) {
			if (i != 0) {
				stringBuffer.append(", ");
			}

			stringBuffer.append(elementData[i]);
		}

		stringBuffer.append(']');

		return stringBuffer.toString();
	}
}
