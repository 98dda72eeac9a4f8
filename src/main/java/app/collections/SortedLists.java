package app.collections;

import java.util.Comparator;
import java.util.List;

/**
 * A class that provides static methods insertSorted for inserting into a sorted list in O(n).
 * 
 * 
 * @param <T>
 *            the generic type of the list
 */
public class SortedLists<T> {

	/**
	 * The index last inserted into, or the index of the equal element found when nothing was inserted.
	 */
	public static int lastInsertIndex = -1;

	/**
	 * Inserts object into the right index in a sorted list (list has to be sorted). Runs in O(n) because of memmove.
	 * 
	 * @param list
	 *            the list to insert into
	 * @param object
	 *            the object to insert
	 * @param comp
	 *            how to sort the list (ideally same as used to sort the list)
	 * @return true if the object is newly inserted in the list
	 */
	public static boolean insertSorted(final List list, final Object object, final Comparator comp) {
		return insertSorted(list, object, comp, true);
	}

	/**
	 * Inserts object into the right index in a sorted list (list has to be sorted). Runs in O(n) because of memmove.
	 * 
	 * @param list
	 *            the list to insert into
	 * @param object
	 *            the object to insert
	 * @param comp
	 *            how to sort the list (ideally same as used to sort the list)
	 * @param replace
	 *            whether the object should be inserted after an equal element already found in list
	 * @return true if the object is newly inserted in the list
	 */
	public static boolean insertSorted(final List list, final Object object, final Comparator comp,
			final boolean replace) {

		// Binary search over the sorted list; index ends as the insertion point, which stays 0 for
		// an empty list.
		int low = 0;
		int high = list.size() - 1;
		int index = 0;

		while (low <= high) {
			int mid = (low + high) >> 1;
			// If the loop ends after a cmp < 0 step, the object is inserted at mid, in front of
			// midVal.
			index = mid;
			Object midVal = list.get(mid);
			int cmp = comp.compare(object, midVal);
			if (cmp < 0)
				high = mid - 1;
			else if (cmp > 0) {
				index = mid + 1;
				low = index;
			}
			else {
				// With several equal elements this inserts after whichever one the search hit, not
				// necessarily after the last of the run.
				if (replace) {
					index = mid + 1;
					break;
				}
				else {
					// The list is left unchanged, and lastInsertIndex points at the equal element.
					lastInsertIndex = mid;
					return false;
				}
			}
		}
		// Keeps the index within 0..size, the range List.add accepts.
		index = Math.max(0, Math.min(index, list.size()));
		list.add(index, object);
		// This is a shared static field, so read it right after the call, before another
		// insertSorted call overwrites it.
		lastInsertIndex = index;
		return true;
	}

	/**
	 * Compare long values and return -1, 0, or 1.
	 * 
	 * @param x
	 *            first value
	 * @param y
	 *            second value
	 * @return -1, 0, or 1
	 */
	public static int compareLong(final long x, final long y) {
		return (x < y ? -1 : x == y ? 0 : 1);
	}

	/**
	 * Compare float values and return -1, 0, or 1.
	 * 
	 * @param x
	 *            first value
	 * @param y
	 *            second value
	 * @return -1, 0, or 1
	 */
	public static int compareFloat(final float x, final float y) {
		// Any comparison with NaN returns 1 in either argument order, and -0.0f equals 0.0f.
		return (x < y ? -1 : x == y ? 0 : 1);
	}

}
