/*
 * Converts between comma-separated text and long values: toCsv joins with bare commas, while
 * parseList splits, trims and parses each item into a LongList, skipping blank items, so "4, ,5"
 * gives two values.
 */
package app.collections;

public class LongArrays {
	public static String toCsv(long[] values) {
		StringBuilder buffer = new StringBuilder(10 * values.length);

		for (int i = 0; i < values.length; i++) {
			if (i != 0) {
				buffer.append(',');
			}

			buffer.append(values[i]);
		}

		return buffer.toString();
	}

	public static LongList parseList(String value) {
		String[] items = value.split(",");
		LongList list = new LongList(items.length);

		for (String item : items) {
			item = item.trim();

			if (item.length() > 0) {
				list.add(Long.parseLong(item));
			}
		}

		return list;
	}

	public static long[] parseLongArray(String value) {
		return parseList(value).toArray();
	}
}
