/*
 * Country with key -1 and empty names that only carries a list of countries, printed as that list.
 */
package calnenix.audio;

import java.util.ArrayList;
import java.util.List;

public class CountryGroup extends Country {

	public final List<Country> countries = new ArrayList<>();

	public CountryGroup() {
		super(-1, "", "", null);
	}

	@Override
	public String toString() {
		return countries.toString();
	}
}
