/*
 * Orders countries by name ignoring case; used as ContinentCountries.BY_NAME.
 */
package calnenix.audio;

import java.util.Comparator;

final class NameComparator implements Comparator<Country> {

	@Override
	public int compare(Country o1, Country o2) {
		return o1.name.compareToIgnoreCase(o2.name);
	}
}
