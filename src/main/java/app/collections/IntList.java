package app.collections;

/**
 * A {@link Vector} with primitive {@link Integer} elements.
 * 
 */
public class IntList {
	/**
	 * The array buffer into which the components of the vector are stored. The
	 * capacity of the vector is the length of this array buffer.
	 * 
	 */
	public int[] elementData;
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
	 * Constructs an empty vector with the specified initial capacity and
	 * capacity increment.
	 * 
	 */
	public IntList(final int initialCapacity, final int capacityIncrementValue) {
		// Elements at positions from elementCount up to the array length are stale and may hold
		// old values, because clear and remove never zero them.
		super();

		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: "
					+ initialCapacity);
		}

		// A capacity of zero is allowed here. The first growth then takes the requested minimum,
		// since doubling zero stays zero.
		elementData = new int[initialCapacity];
		elementCount = 0;
		capacityIncrement = capacityIncrementValue;
	}

	/**
	 * Constructs an empty vector with the specified initial capacity and with
	 * its capacity increment equal to zero.
	 * 
	 */
	public IntList(final int initialCapacity) {
		// Clamping to at least 1 means the doubling rule in ensureCapacity always makes real
		// progress for lists built this way.
		this(Math.max(1, initialCapacity), 0);
	}

	/**
	 * Constructs an empty vector with a default initial capacity of sixteen.
	 * 
	 */
	public IntList() {
		this(16);
	}

	/**
	 * Append integer values to the current buffer for all contained elements.
	 * 
	 */
	public void addAll(final IntList other) {
		// Adding a list to itself works: other.elementData and other.elementCount are read before
		// appendArray can swap in a larger buffer.
		appendArray(other.elementData, 0, other.elementCount);
	}

	/**
	 * Append one integer value to the current buffer for all contained
	 * elements.
	 * 
	 */
	public void add(int value) {
		int minimumCapacity;

		minimumCapacity = elementCount;
		minimumCapacity++;

		// The list grows only when the buffer is full, so most appends skip ensureCapacity.
		if (elementCount >= elementData.length) {
			ensureCapacity(minimumCapacity);
		}

		elementData[elementCount++] = value;
	}

	/**
	 * Append integer values to the current buffer for all incoming elements
	 * not yet contained. Useful for merging list without duplicates.
	 * 
	 */
	public void addAllUnique(IntList other) {
		// Each value is checked against this list as it grows, so duplicates inside other are also
		// collapsed. Duplicates already in this list are kept. The cost is the product of both
		// sizes.
		final int otherSize = other.size();

		for (int i = 0; i < otherSize; i++) {
			final int otherValue = other.elementAt(i);

			if (!contains(otherValue)) {
				add(otherValue);
			}
		}
	}

	/**
	 * Removes from the current list the first occurrence of each element of
	 * the given list.
	 * 
	 */
	public void removeAll(IntList other) {
		final int otherSize = other.size();
		int i;

		// Each element of other removes one occurrence, so a value listed twice in other removes
		// two matches.
		for (i = 0; i < otherSize; i++) {
			removeElement(other.elementAt(i));
		}
	}

	/**
	 * Removes all of the elements from this vector. The vector will be empty
	 * after this call returns (unless it throws an exception).
	 * 
	 */
	public void clear() {
		// Capacity and old contents stay in place; only the count is reset.
		elementCount = 0;
	}

	/**
	 * Tests if the specified object is a component in this vector.
	 * 
	 */
	public boolean contains(int elem) {
		return indexOf(elem, 0) >= 0;
	}

	/**
	 * Appends a range of elements from the given array.
	 * 
	 */
	public void appendArray(int[] from, int start, int count) {
		// The range start to start + count must lie inside from, or arraycopy throws before
		// elementCount changes.
		ensureCapacity(elementCount + count);
		System.arraycopy(from, start, elementData, elementCount, count);
		elementCount += count;
	}

	/**
	 * Returns the component at the specified index.
	 * 
	 */
	public int elementAt(int index) {
		// The index must be below size(). The array itself only rejects indexes at or past the
		// capacity.
		return elementData[index];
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
			int[] oldData = elementData;
			// With an increment of 8, a capacity of 16 grows to 24. With no increment it doubles
			// to 32. The result is never less than minCapacity.
			int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement)
					: (oldCapacity << 1);

			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}

			elementData = new int[newCapacity];

			// newCapacity is always larger than the old length here, so the whole old buffer is
			// copied.
			System.arraycopy(oldData, 0, elementData, 0,
					Math.min(oldData.length, newCapacity));
		}
	}

	@Override
	public boolean equals(Object another) {
		// Only the first elementCount entries take part, so lists with different capacities or
		// stale tails can still be equal.
		return (another instanceof IntList)
				&& (PrimitiveArrays.compare(elementData, elementCount,
						((IntList) another).elementData,
						((IntList) another).elementCount) == 0) ? true : false;
	}

	/**
	 * Returns the component at the specified index.
	 * 
	 */
	public int get(int index) {
		return elementData[index];
	}

	/**
	 * Searches for the first occurrence of the given argument, testing for
	 * equality using the equals method.
	 * 
	 */
	public int indexOf(int elem) {
		return indexOf(elem, 0);
	}

	/**
	 * Tests if this vector has no components.
	 * 
	 */
	public boolean isEmpty() {
		return elementCount == 0;
	}

	/**
	 * Removes the element at the specified position in this vector. shifts any
	 * subsequent elements to the left (subtracts one from their indices).
	 * Returns the element that was removed from the vector.
	 * 
	 */
	public int remove(int index) {
		// The value is read before the count changes, so an index of -1 (for example from
		// removeLast on an empty list) throws without altering the list.
		int oldValue = elementData[index];
		// numMoved is taken from the count before it is decremented. Removing the last element
		// moves nothing.
		int numMoved = elementCount - index - 1;

		elementCount--;

		if (numMoved > 0) {
			System.arraycopy(elementData, index + 1, elementData, index,
					numMoved);
		}

		return oldValue;
	}

	/**
	 * Removes the element at the specified position in this vector. shifts any
	 * subsequent elements to the left (subtracts one from their indices).
	 * Returns the element that was removed from the vector.
	 * 
	 */
	public int removeElementAt(int index) {
		return remove(index);
	}

	/**
	 * Removes the last entry from the current IntList.
	 * 
	 */
	public int removeLast() {
		return remove(elementCount - 1);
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
	public int[] toArray() {
		int[] elements;
		elements = new int[elementCount];
		for (int k = 0; k < elementCount; k++) {
			elements[k] = elementData[k];
		}
		return elements;
	}

	/**
	 * Returns a string representation of this vector, containing the String
	 * representation of each element and enclosed in square brackets ("[]"). Adjacent elements are
	 * separated by the characters ", " (comma and space).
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

	/**
	 * Removes the first occurrence of the argument from this vector. shifts any
	 * subsequent elements to the left (subtracts one from their indices).
	 * 
	 */
	public boolean removeElement(int elem) {
		return removeValue(elem);
	}

	/**
	 * Replaces the element at the specified position in this vector with the
	 * specified element.
	 * 
	 */
	public void setAt(int value, int index) {
		elementData[index] = value;
	}

	/**
	 * Removes the first occurrence of the argument from this vector. shifts any
	 * subsequent elements to the left (subtracts one from their indices).
	 * 
	 */
	public boolean removeValue(int elem) {
		int i = indexOf(elem);
		boolean found = i >= 0;
		if (found) {
			removeElementAt(i);
		}
		return found;
	}

	/**
	 * Searches for the first occurrence of the given argument, beginning the
	 * search at index, and testing for equality using the equals method.
	 * 
	 */
	public int indexOf(int elem, int index) {
		for (int i = index; i < elementCount; i++) {
			if (elementData[i] == elem) {
				return i;
			}
		}
		return -1;
	}

	public static String toCsv(int[] values) {
		// The size of 10 characters per value is only an initial buffer hint; the builder grows as
		// needed.
		StringBuilder buffer = new StringBuilder(10 * values.length);

		for (int i = 0; i < values.length; i++) {
			if (i != 0) {
				buffer.append(',');
			}

			buffer.append(values[i]);
		}

		return buffer.toString();
	}

	public static int[] toIntArray(Integer[] values) {
		int[] result = new int[values.length];

		for (int i = 0; i < values.length; i++) {
			// Unboxing a null element throws NullPointerException.
			result[i] = values[i];
		}

		return result;
	}

	public static String integersToCsv(Integer[] values) {
		return toCsv(toIntArray(values));
	}

	public static IntList parseString(String value) {
		// Blank items are skipped, so "1, ,2" gives [1, 2] and an empty string gives an empty
		// list. A non-numeric item throws NumberFormatException.
		String[] items = value.split(",");
		IntList list = new IntList(items.length);

		for (String item : items) {
			item = item.trim();

			if (item.length() > 0) {
				list.add(Integer.parseInt(item));
			}
		}

		return list;
	}

	public static int[] parseArray(String value) {
		return parseString(value).toArray();
	}
}
