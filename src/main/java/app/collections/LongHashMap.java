package app.collections;

import java.util.ArrayList;

/**
 * A hash table with primitive long keys.
 * 
 */
public class LongHashMap<T> {
	/**
	 * The total number of entries in the hash table.
	 * 
	 */
	public int count;

	/**
	 * The rehash threshold for the table.
	 * 
	 */
	private int threshold;

	/**
	 * The hash table data.
	 * 
	 */
	public Entry[] table;

	public static class Entry<T> {

		/**
		 * The key of this entry.
		 * 
		 */
		public long key;

		public T value;

		/**
		 * A pointer to the next entry in the table.
		 */
		public Entry<T> next;

		@Override
		public final String toString() {
			return key + "="
					+ value
					+ ((next != null) ? (", next:" + next)
							: "");
		}
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity.
	 * 
	 */
	public LongHashMap(final int initialCapacity) {
		// The capacity is clamped to 1 so the modulo in hash lookups never divides by zero.
		final int size = Math.max(1, initialCapacity);

		table = new Entry[size];

		// The threshold is three quarters of the capacity: 16 gives 12. A capacity of 1 gives 0,
		// so the first put already triggers a rehash.
		threshold = size * 3 >> 2;
	}

	/**
	 * Increases the capacity of and internally reorganizes this hashtable, in
	 * order to accommodate and access its entries more efficiently. This method
	 * is called automatically when the number of keys in the hashtable exceeds
	 * this hashtable's capacity and load factor.
	 * 
	 */
	private void rehash() {
		final Entry[] oldMap = table;

		final int oldCapacity = oldMap.length;
		// Capacity grows to twice plus one, for example 11 to 23. Every entry must be rehashed
		// because indexes are taken modulo the capacity.
		final int newCapacity = (oldCapacity * 2) + 1;

		final Entry[] newMap = new Entry[newCapacity];

		threshold = newCapacity * 3 >> 2;

		table = newMap;

		for (int i = oldCapacity; i-- > 0;) {
			for (Entry old = oldMap[i]; old != null;) {
				final Entry<T> e = old;
				// next is saved before the entry is relinked into the new chain. Relinking
				// overwrites e.next.
				old = old.next;

				final int index = hash(e.key) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}

	/**
	 * Computes a non-negative hash for the specified long key. The
	 * following algorithm is used:
	 * 
	 * <pre>
	 *    ((int)key ^ (int)(key &gt;&gt;&gt; 31) ^ (int)(key &gt;&gt;&gt; 62)) &amp; 0x7fffffff, where '&gt;&gt;&gt;' is the
	 * shift right with zero fill operation.
	 * </pre>
	 * 
	 */
	private int hash(long key) {
		// The mask clears the sign bit, so the modulo index is never negative. For example, 1L <<
		// 31 hashes to 1.
		return ((int) key ^ (int) (key >>> 31) ^ (int) (key >>> 62)) & 0x7fffffff;
	}

	/**
	 * Add all keys to the current buffer.
	 * 
	 */
	public void fillKeys(long[] values) {
		// values must hold at least count slots. Keys come out bucket by bucket, from the last
		// bucket to the first.
		final Entry[] map = table;

		int index = 0;

		for (int i = map.length; i-- > 0;) {
			for (Entry<T> entry = map[i]; entry != null; entry = entry.next) {
				values[index++] = entry.key;
			}
		}
	}

	/**
	 * Returns the value to which the key is mapped in this hashtable.
	 * 
	 */
	public T get(long key) {
		final Entry[] map = table;
		final int index = hash(key) % map.length;

		for (Entry<T> entry = map[index]; entry != null; entry = entry.next) {
			if (entry.key == key) {
				return entry.value;
			}
		}

		// null is returned both for a missing key and for a key mapped to null.
		return null;
	}

	/**
	 * Create an array for all keys in the table.
	 * 
	 */
	public long[] getKeys() {
		long[] values = new long[size()];

		fillKeys(values);

		return values;
	}

	/**
	 * Create an array for all values in the table.
	 * 
	 */
	public ArrayList<T> getValues() {
		ArrayList<T> values = new ArrayList<T>();
		final Entry[] map = table;

		for (int i = map.length; i-- > 0;) {
			for (Entry<T> entry = map[i]; entry != null; entry = entry.next) {
				values.add(entry.value);
			}
		}

		return values;
	}

	/**
	 * Maps the specified key to the specified value in this HashMap. The value
	 * can be retrieved by calling the get method with a key that is equal to
	 * the original key. Returns the previous value, or null if there was none.
	 * 
	 */
	public T put(long key, T value) {
		// Makes sure the key is not already in the hashtable.
		final Entry map[] = table;

		int index = hash(key) % map.length;

		for (Entry<T> entry = map[index]; entry != null; entry = entry.next) {
			if (entry.key == key) {
				final T old = entry.value;

				entry.value = value;

				return old;
			}
		}

		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();

			// The recursive call is needed because map and index still refer to the table from
			// before the rehash.
			return put(key, value);
		}

		// Creates the new entry.
		Entry<T> entry = new Entry<T>();

		entry.key = key;
		entry.value = value;
		// New entries go at the head of their bucket chain.
		entry.next = map[index];

		map[index] = entry;

		count++;

		return null;
	}

	/**
	 * Returns the number of keys in this hashtable.
	 * 
	 */
	public int size() {
		return count;
	}

	/**
	 * Returns a string representation of this Hashtable object in the form of a
	 * set of entries, enclosed in square brackets and separated by the ASCII
	 * characters "comma". Each entry is rendered as the key, an equal sign =,
	 * and the associated element, where the toString method is used to convert
	 * the key and value to strings.
	 * 
	 */
	@Override
	public String toString() {
		if (count == 0) {
			return "[]";
		}

		StringBuilder b = new StringBuilder();

		b.append('[');

		for (int index = 0; index < table.length; index++) {
			final Entry entry = table[index];

			if (entry != null) {
				if (b.length() > 1) {
					b.append(", ");
				}

				// Only the head of each bucket is appended here; Entry.toString follows next, so
				// the rest of the chain is printed too.
				b.append(entry);
			}
		}

		b.append(']');

		return b.toString();
	}
}
