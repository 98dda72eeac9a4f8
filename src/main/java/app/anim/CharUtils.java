package app.anim;

import java.text.Normalizer;

/**
 * Character helpers of the text renderer. The inline control codes are the box-drawing chars
 * U+2500 to U+2516 that GlyphRenderer reads (alpha, highlight rect, colour, shader, spacing and
 * scale); some take the next one or two chars as their argument. Text typed by a user is cleaned
 * of them, so it cannot change how other text draws.
 */
public class CharUtils {

	public static final char FIRST_CONTROL_CODE = '\u2500';
	public static final char LAST_CONTROL_CODE = '\u2516';

	public static boolean isControlCode(char ch) {
		return ch >= FIRST_CONTROL_CODE && ch <= LAST_CONTROL_CODE;
	}

	/**
	 * The number of argument chars that follow the control code ch: two for the colours ('┇',
	 * '┎', '┏'), one for the rect height, spacing and scale ('┌', '┕', '┖'), else none.
	 */
	public static int extraCharCount(char ch) {
		switch (ch) {
			case '┇':
			case '┎':
			case '┏':
				return 2;
			case '┌':
			case '┕':
			case '┖':
				return 1;
			default:
				return 0;
		}
	}

	public static int getSkipLength(char ch) {
		return extraCharCount(ch);
	}

	public static boolean isSpace(char ch) {
		return ch == '\u00a0' || Character.isWhitespace(ch) || Character.isSpaceChar(ch);
	}

	/**
	 * The letter without its accent: 'é' gives 'e'. Other chars are returned as they are.
	 */
	public static char removeAccent(char ch) {
		if (ch < '\u00c0') {
			return ch;
		}
		String s = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD);
		char base = s.charAt(0);
		return s.length() > 1 && Character.isLetter(base) ? base : ch;
	}

	public static char toLowerCase(char ch) {
		return Character.toLowerCase(ch);
	}

	public static char toUpperCase(char ch) {
		return Character.toUpperCase(ch);
	}

	public static String sanitize(String text) {
		return sanitize(text, false);
	}

	/**
	 * Drops the control codes and the other control chars; line breaks stay when multiLine is
	 * set. Null gives "".
	 */
	public static String sanitize(String text, boolean multiLine) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n' ? multiLine : !isControlCode(ch) && !Character.isISOControl(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	public static String normalize(String text) {
		return normalize(text, false);
	}

	/**
	 * sanitize, then without leading and trailing white space.
	 */
	public static String normalize(String text, boolean multiLine) {
		return sanitize(text, multiLine).trim();
	}

	public static String clean(String text) {
		return normalize(text, false);
	}
}
