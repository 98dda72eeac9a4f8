/*
 * ObjectPool of StringBuilders; returning one truncates it to length zero.
 */
package tbs.util;

final class StringBuilderPool extends ObjectPool<StringBuilder> {
	protected void reset(StringBuilder instance) {
		instance.setLength(0);
	}

	protected StringBuilder create() {
		return new StringBuilder();
	}

}
