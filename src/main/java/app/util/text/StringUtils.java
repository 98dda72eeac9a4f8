package app.util.text;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import tbs.scene.widget.Sprite2;

public class StringUtils {

	/**
	 * Insert a primitive integer into a string buffer.
	 *
	 * @param bui
	 *            the buffer to append the integer to
	 * @param val
	 *            the value to insert
	 */
	public static void appendInt(final StringBuilder bui, int val) {
		appendIntPadded(bui, val, 0);
	}

	/**
	 * Insert a primitive integer into a string buffer with padding.
	 *
	 * @param bui
	 *            the buffer to append the integer to
	 * @param val
	 *            the value to insert
	 * @param pad
	 *            minimum number of digits
	 */
	public static void appendIntPadded(final StringBuilder bui, final int val, final int pad) {
		insertIntAt(bui, val, pad, bui.length());
	}

	/**
	 * Insert a primitive integer into a string buffer with padding.
	 *
	 * @param bui
	 *            the buffer to insert the integer into
	 * @param val
	 *            the value to insert
	 * @param pad
	 *            minimum number of digits
	 * @param offset
	 *            offset to insert at
	 */
	public static void insertIntAt(final StringBuilder bui, int val, int pad, int offset) {
		if (val < 0 && val != Integer.MIN_VALUE) {
			val = -val;
			// The sign goes in first, and digits and padding zeros are then inserted after it.
			bui.insert(offset, '-');
			offset++;
		}
		// Values of 65536 and above, and Integer.MIN_VALUE, use the library conversion and ignore pad.
		if (val >= 65536 || val == Integer.MIN_VALUE) {
			bui.insert(offset, val);
			return;
		}
		while (true) {
			// next = val / 10, because 52429 / 2^19 is just over 0.1. The unsigned shift keeps
			// products above Integer.MAX_VALUE correct. For example, 123 * 52429 = 6448767, and
			// >>> 19 gives 12.
			int next = (val * 52429) >>> (16 + 3);
			// Digit = val - next * 10, written as shifts and added to '0' (48). Each digit is
			// inserted at offset, in front of those already written. For 123: 123 - 96 - 24 = 3.
			bui.insert(offset, (char) (48 + val - (next << 3) - (next << 1)));
			// pad counts down once per digit, and only what is left becomes leading zeros. So 7
			// with pad 3 gives "007", and pad 0 adds none.
			--pad;
			if (next == 0) {
				while (pad > 0) {
					--pad;
					bui.insert(offset, '0');
				}
				break;
			}
			val = next;
		}
	}

	/**
	 * Delete all occurrences of a certain char
	 *
	 * @param value
	 *            the string to process
	 * @param search
	 *            the char to remove
	 * @return the string value with the char removed
	 */
	public static String removeChar(final String value, final char search) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c != search) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A simple algorithm to replace the first occurrence of a char with an integer in a string.
	 *
	 * @param value
	 *            the string to process
	 * @param search
	 *            the char to replace
	 * @param val
	 *            the value to insert
	 * @return the new string
	 */
	public static String replaceCharWithInt(final String value, final char search, final int val) {
		// Only the first occurrence is replaced. Without one, the input string is returned as is.
		int idx = value.indexOf(search);
		if (idx == -1) {
			return value;
		}
		// The extra 16 chars leave room for the longest int text, "-2147483648", which has 11
		// chars.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		sb.append(value.substring(0, idx));
		appendInt(sb, val);
		sb.append(value.substring(idx + 1));
		return sb.toString();
	}

	/**
	 * A simple algorithm to replace the first occurrence of a char with a string.
	 *
	 * @param value
	 *            the string to process
	 * @param search
	 *            the char to replace
	 * @param replace
	 *            the string to insert
	 * @return the new string
	 */
	public static String replaceCharWithString(final String value, final char search, final String replace) {
		int idx = value.indexOf(search);
		if (idx == -1) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length() - 1 + replace.length());
		sb.append(value.substring(0, idx)).append(replace).append(value.substring(idx + 1));
		return sb.toString();
	}

	/**
	 * A simple algorithm to get the index of the last occurrence of a character within a range.
	 *
	 * @param value
	 *            the string to process
	 * @param search
	 *            the char to search
	 * @param start
	 *            the start index, inclusive
	 * @param end
	 *            the end index, inclusive
	 * @return the index, or -1 if not found
	 */
	public static int lastIndexOfCharInRange(final String value, final char search, final int start, int end) {
		// end is inclusive and must be below value.length(). When start > end the result is -1
		// without reading the string.
		while (end >= start) {
			if (value.charAt(end) == search) {
				return end;
			}
			end--;
		}
		return -1;
	}

	/**
	 * Count how often a certain char occurs in a piece of text.
	 *
	 * @param text
	 *            the text to parse
	 * @param delim
	 *            the char to count
	 * @return the number of occurrences plus one
	 */
	public static int countChar(final String text, final char delim) {
		// Starting at 1 makes the result the number of parts a split at delim gives, so text
		// without delim gives 1.
		int occurrences = 1;
		int index = -1;
		while (true) {
			index = text.indexOf(delim, index + 1);
			if (index < 0) {
				break;
			}
			occurrences++;
		}
		return occurrences;
	}

	/**
	 * Count how often a certain substring occurs in a piece of text.
	 *
	 * @param text
	 *            the text to parse
	 * @param delim
	 *            the substring to count
	 * @return the number of occurrences plus one
	 */
	public static int countOccurrences(final String text, final String delim) {
		int occurrences = 1;
		if (delim.length() > 0) {
			// Starting at -delim.length() makes the first search begin at 0. Later searches resume
			// after the previous match, so matches never overlap: "aaa" with "aa" gives 2. An
			// empty delim gives 1.
			int index = -delim.length();
			while (true) {
				index = text.indexOf(delim, index + delim.length());
				if (index < 0) {
					break;
				}
				occurrences++;
			}
		}
		return occurrences;
	}

	/**
	 * Parses the given string to an integer, returning the supplied default value if anything goes wrong during the
	 * parse. The entire string must be well-formed
	 *
	 * @param str
	 *            The string to parse
	 * @param defaultVal
	 *            The default value to return if parsing goes wrong
	 * @return The parsed value, or the default if parsing fails.
	 */
	public static int parseInt(final String str, final int defaultVal) {
		return parseIntOrDefault(str, defaultVal, 10);
	}

	/**
	 * Parses the given string to an integer, returning the supplied default value if anything goes wrong during the
	 * parse. The entire string must be well-formed
	 *
	 * @param str
	 *            The string to parse
	 * @param defaultVal
	 *            The default value to return if parsing goes wrong
	 * @param radix
	 *            the radix to use
	 * @return The parsed value, or the default if parsing fails.
	 */
	public static int parseIntOrDefault(final String str, final int defaultVal, final int radix) {
		try {
			if (str != null) {
				// In base 10 only an optional leading minus and digits are accepted.
				if (radix != 10 || isDigits(str)) {
					// Other radixes skip the digit check and go straight to Integer.parseInt,
					// which also accepts a leading '+'.
					return Integer.parseInt(str, radix);
				}
			}
		}
		catch (final Exception e) {
		}
		// Null, an empty string, "-" alone, overflow and an invalid radix all end here with
		// defaultVal.
		return defaultVal;
	}

	/**
	 * Parses the given string to a long, returning the supplied default value if anything goes wrong during the parse.
	 * The entire string must be well-formed
	 *
	 * @param str
	 *            The string to parse
	 * @param defaultVal
	 *            The default value to return if parsing goes wrong
	 * @return The parsed value, or the default if parsing fails.
	 */
	public static long parseLongOrDefault(final String str, final long defaultVal) {
		try {
			// There is no digit pre-check, so a leading '+' is accepted. Null and overflow throw
			// NumberFormatException and yield defaultVal.
			return Long.parseLong(str);
		}
		catch (final Exception exc) {
			return defaultVal;
		}
	}

	/**
	 * Split a string at a certain substring
	 *
	 * @param text
	 *            the text to split
	 * @param delim
	 *            the substring to split at
	 * @return the string array
	 */
	public static String[] split(final String text, final String delim) {
		// The array is sized from the match count, so every indexOf in the loop finds a match. An
		// empty delim yields one part holding the whole text.
		int occurrences = countOccurrences(text, delim);
		String[] res = new String[occurrences];
		int start = 0;
		int delimLength = delim.length();
		if (delimLength > 0) {
			for (int i = 0; i < occurrences - 1; i++) {
				int end = text.indexOf(delim, start);
				res[i] = text.substring(start, end);
				start = end + delimLength;
			}
		}
		// Trailing empty parts are kept: "a,b," split at "," gives "a", "b" and "".
		res[res.length - 1] = text.substring(start, text.length());
		return res;
	}

	/**
	 * Split a string at a certain char.
	 *
	 * @param text
	 *            the text to split
	 * @param delim
	 *            the char to split at
	 * @param maxParts
	 *            the maximum parts to split. text remaining when maxParts reached will form final part
	 * @return the string array
	 */
	public static String[] splitLimit(final String text, final char delim, final int maxParts) {
		// maxParts must be at least 1. The last slot always gets the rest of the text, so "a:b:c"
		// with maxParts 2 gives "a" and "b:c".
		String[] res = new String[Math.min(maxParts, countChar(text, delim))];
		int start = 0;
		for (int i = 0; i + 1 < maxParts; i++) {
			int end = text.indexOf(delim, start);
			// With fewer delimiters than maxParts - 1, the loop stops early and the remainder
			// fills the last slot.
			if (end < 0) {
				break;
			}
			res[i] = text.substring(start, end);
			start = end + 1;
		}
		res[res.length - 1] = text.substring(start, text.length());
		return res;
	}

	/**
	 * Cut a string to a maximum length.
	 *
	 * @param s
	 *            the text to cut
	 * @param maxLength
	 *            the maximum length
	 * @return the string, shortened to maxLength if it was longer
	 */
	public static String truncate(final String s, int maxLength) {
		// maxLength must not be negative.
		return s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	private static boolean isDigits(final String text) {
		boolean result = true;
		int strLength = text.length();
		for (int i = 0; result && i < strLength; i++) {
			final char ch = text.charAt(i);
			// '-' is accepted only at index 0. An empty string passes here and is rejected later
			// by Integer.parseInt.
			result = ch == '-' && i == 0 || ch >= '0' && ch <= '9';
		}
		return result;
	}

	/**
	 * Split a string at a certain char.
	 *
	 * @param s
	 *            the text to split
	 * @param character
	 *            the char to split at
	 * @return the string array
	 */
	public static String[] split(final String s, final char character) {
		return splitLimit(s, character, Integer.MAX_VALUE);
	}

	/**
	 * Get the stack trace as string
	 *
	 * @param cause
	 *            The throwable cause of the exception
	 * @return The stacktrace text
	 */
	public static String stackTraceToString(final Throwable cause) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		cause.printStackTrace(pw);
		Throwable curCause = cause;
		// Each cause in the chain is printed again as its own full trace after the outer one.
		while ((curCause = curCause.getCause()) != null) {
			curCause.printStackTrace(pw);
		}
		String sStackTrace = sw.toString(); // stack trace as a string

		pw.close();
		return sStackTrace;
	}

	/**
	 * Replace all String occurrences with replacement in string using a StringBuilder.
	 *
	 * @param sb
	 *        the string
	 * @param search
	 *        the string to search for
	 * @param replace
	 *        the replacement
	 */
	public static void replaceAll(final StringBuilder sb, final String search, final String replace) {
		int searchLength = search.length();
		// An empty search would match at every index, so the text is left unchanged.
		if (searchLength == 0) {
			return;
		}
		int replaceLength = replace.length();
		int index = sb.indexOf(search, 0);
		while (index != -1) {
			sb.delete(index, index + searchLength);
			sb.insert(index, replace);
			// Resuming after the inserted replacement stops a replacement that contains search,
			// such as "a" to "aa", from matching again without end.
			index = sb.indexOf(search, index + replaceLength);
		}
	}

	/**
	 * Replace all String occurrences with replacement in string.
	 *
	 * @param str
	 *        the string
	 * @param search
	 *        the string to search for
	 * @param replace
	 *        the replacement
	 * @return string with occurrences of replacement
	 */
	public static String replace(final String str, final String search, final String replace) {
		final StringBuilder sb = new StringBuilder(str);
		replaceAll(sb, search, replace);
		return sb.toString();
	}
	/**
	 * Return the string with capitalized first char. Does nothing if the string does not have lower case first char.
	 * @param s
	 *        the string
	 * @return the capitalized string.
	 */
	public static String capitalize(final String s) {
		String result = s;
		if (s.length() > 0) {
			char firstChar = s.charAt(0);
			if (Character.isLowerCase(firstChar)) {
				result = Character.toUpperCase(firstChar) + s.substring(1);
			}
		}
		return result;
	}
	/**
	 * Returns whether a string contains a lower case character.
	 * @param s
	 *        the string to analyze
	 * @return true, if a lower case character was found
	 */
	public static boolean hasLowerCase(final String s) {
		boolean result = false;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isLowerCase(s.charAt(i))) {
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * Returns whether a string contains another string, ignoring case.
	 * @param text
	 *        the text to search in
	 * @param search
	 *        the text to search for
	 * @return true, if the search text was found
	 */
	public static boolean containsIgnoreCase(final String text, final String search) {
		int textLength = text.length();
		int searchLength = search.length();
		boolean found = false;
		// An empty search matches at once, giving true for any text.
		for (int i = 0; i <= textLength - searchLength && !found; i++) {
			int j = 0;
			while (true) {
				if (j >= searchLength) {
					found = true;
					break;
				}
				char textChar = text.charAt(i + j);
				char searchChar = search.charAt(j);
				// Case folding happens only after a raw mismatch. ASCII chars outside 'A'..'Z'
				// must match exactly.
				if (textChar != searchChar) {
					// ASCII upper case is lowered directly, other non-ASCII chars through Character
					if (textChar >= 'A' && textChar <= 'Z') {
						textChar += 32;
					} else if (textChar > 127) {
						textChar = Character.toLowerCase(textChar);
					}
					if (searchChar >= 'A' && searchChar <= 'Z') {
						searchChar += 32;
					} else if (searchChar > 127) {
						searchChar = Character.toLowerCase(searchChar);
					}
					if (textChar != searchChar) {
						break;
					}
				}
				j++;
			}
		}
		return found;
	}
	/**
	 * Removes duplicate lines in text.
	 * @param original
	 *        the original
	 * @return the new text, without duplicate lines
	 */
	public static String dedupeLines(final String original) {
		List<String> lines = new ArrayList<>();
		String[] parts = original.split("\n");
		for (String line: parts) {
			// Lines are trimmed before comparing and in the output, so lines differing only in
			// surrounding whitespace or a trailing '\r' count as duplicates. The first occurrence
			// keeps its place.
			String trimmed = line.trim();
			// List.contains makes this quadratic in the number of lines.
			if (!lines.contains(trimmed)) {
				lines.add(trimmed);
			}
		}
		final StringBuilder sb = new StringBuilder(original.length()); // New string is the same size or smaller.
		for (String line: lines) {
			sb.append(sb.length() > 0 ? "\n" : "");
			sb.append(line);
		}
		return sb.toString();
	}
	/**
	 * Get a short descriptor of the object reference for identifying in a test or log file the actual object
	 * and not just the data it contains.
	 * 
	 * @param obj
	 *            the object to identify in nice short format
	 * @return a short descriptor of the object reference that will be same as long as object alive
	 */
	public static String describeObject(final Object obj) {
		String label;
		if (obj != null) {
			// identityHashCode ignores equals and hashCode overrides, so equal objects are
			// labelled by identity rather than content.
			label = Sprite2.getTypeName(obj) + "@" + System.identityHashCode(obj);
		}
		else {
			label = "null";
		}
		return label;
	}
}
