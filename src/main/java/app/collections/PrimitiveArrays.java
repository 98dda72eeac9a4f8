/*
 * Static helpers for primitive arrays: ordering comparisons that put null first and shorter before
 * longer, linear index searches, zeroing a reusable float buffer, and unpacking bytes into boolean
 * flags.
 */
package app.collections;

/**
 * <b>The Primitive Arrays Utils class</b>
 * <p>
 * This class contains various utility methods for operating on primitive arrays.
 * 
 */
public class PrimitiveArrays {
  public static int compare(int a1[], int a2[]) {
	if (a1 == a2) return 0;
	if (a1 == null) return -1;
	if (a2 == null) return 1;
	// The length difference is returned as is, so {9} against {1,2} gives -1 before any element is
	// looked at.
	int d = a1.length - a2.length;
	if (d != 0) return d;
	for (int i = 0; i < a1.length; i++) {
	  int e = Integer.compare(a1[i], a2[i]);
	  if (e != 0) return (e >= 0) ? 1 : -1;
	}
	return 0;
  }

  public static int indexOf(int[] a, int e) {
	for (int i = 0; i < a.length; i++) {
	  if (a[i] == e) return i;
	}
	return -1;
  }

  public static float[] ensureZeroed(float[] a, int s) {
	// The passed array is reused only when its length is exactly s. Otherwise a new zero-filled
	// array is returned.
	if (a == null || a.length != s) {
	  a = new float[s];
	} else {
	  for (int i = 0; i < s; i++)
		a[i] = 0;
	}
	return a;
  }

  public static boolean[] unpackBits(byte[] s, int bn) {
	boolean[] bits = new boolean[bn];
	for (int i = 0; i < bits.length; i++) {
	  // Bits are read least significant first: i = 10 tests mask 4 in byte 1.
	  bits[i] = (s[i / 8] & (1 << (i & 7))) != 0;
	}
	return bits;
  }

  public static boolean[] unpackBits(byte[] s) {
	return unpackBits(s, s.length * 8);
  }

  /**
   * Compares only the first l1 and l2 elements, so capacity past those lengths is ignored.
   * FloatList.equals uses the float form.
   */
  public static int compare(int a1[], int l1, int a2[], int l2) {
	if (a1 == a2) return 0;
	if (a1 == null) return -1;
	if (a2 == null) return 1;
	int d = l1 - l2;
	if (d != 0) return d;
	for (int i = 0; i < l1; i++) {
	  int e = Integer.compare(a1[i], a2[i]);
	  if (e != 0) return (e >= 0) ? 1 : -1;
	}
	return 0;
  }

  public static int compare(long a1[], int l1, long a2[], int l2) {
	if (a1 == a2) return 0;
	if (a1 == null) return -1;
	if (a2 == null) return 1;
	int d = l1 - l2;
	if (d != 0) return d;
	for (int i = 0; i < l1; i++) {
	  long e = Long.compare(a1[i], a2[i]);
	  if (e != 0) return (e >= 0) ? 1 : -1;
	}
	return 0;
  }

  public static int compare(float a1[], int l1, float a2[], int l2) {
	if (a1 == a2) return 0;
	if (a1 == null) return -1;
	if (a2 == null) return 1;
	int d = l1 - l2;
	if (d != 0) return d;
	for (int i = 0; i < l1; i++) {
	  // Example: 1.5 against 1.0 gives a difference of 0.5, so the result is 1.
	  float e = a1[i] - a2[i];
	  if (e != 0) return (e < 0) ? -1 : 1;
	}
	return 0;
  }

  public static int indexOf(Object[] a, Object e) {
	// A null target returns -1 without scanning.
	if (e == null) return -1;
	for (int i = 0; i < a.length; i++) {
	  if (a[i].equals(e)) return i;
	}
	return -1;
  }

}
