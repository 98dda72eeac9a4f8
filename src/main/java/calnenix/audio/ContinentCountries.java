/*
 * Builds the list of country packs from a JSON object whose "ORDER" array names the packs in
 * display order, each name keying an array of entries. Parenthesised markers set a pack's flags or
 * shop sku, rows starting with "#" are skipped, "X-Y" strings add a range of keys and short codes
 * add one country. Each finished pack is sorted by name when flagged, indexed in
 * continentByCountry and appended to continents. parse() reads the bundled resource and feeds it
 * to the constructor.
 */
package calnenix.audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import app.resource.ResourceLoader;
import calnenix.reward.shop.ShopItem2;

public class ContinentCountries {

	public List<CountryPack> continents;
	public Map<Country, CountryPack> continentByCountry = new HashMap<>();

	public ContinentCountries(String json) throws ParseException {
		List<Country> ungrouped = new ArrayList<>(Country.getCountries());
		continents = new ArrayList<>();

		HashMap map = (JSONObject) new JSONParser().parse(json);

		for (Object continent : (JSONArray) map.get("ORDER")) {
			ArrayList array = (JSONArray) map.get(continent);
			CountryPack group = new CountryPack(continent.toString());
			for (Object c : array) {
				final String code = c.toString();
				if (code.equals("(SORTED)")) {
					group.sorted = true;
				} else if (code.startsWith("#")) {
// Commented rows
				} else if (code.equals("(NON-SELECTABLE)")) {
					group.nonSelectable = true;
				} else if (code.equals("(BUILT-IN)")) {
					group.builtIn = true;
				} else if (code.equals("(PACK_ZODIAC)")) {
					group.sku = ShopItem2.FLAG_PACK_ZODIAC;
				} else if (code.equals("(PACK_VARIOUS)")) {
					group.sku = ShopItem2.FLAG_PACK_VARIOUS;
				} else if (code.equals("(PACK_HERALDIC)")) {
					group.sku = ShopItem2.FLAG_PACK_HERALDIC;
				} else if (code.equals("(PACK_US)")) {
					group.sku = ShopItem2.FLAG_PACK_US;
				} else if (code.indexOf('-') != -1) {
					final String[] split = code.split("-");
					final int min = Country.stringToKey(split[0]);
					final int max = Country.stringToKey(split[1]);
					for (int i = min; i <= max; i++) {
						addCountry(group, i);
					}
				} else if (code.length() > 2) {
					throw new RuntimeException("Invalid country code:" + code);
				} else {
					int code1 = Country.stringToKey(code);
					addCountry(group, code1);
				}
			}
			// Sorting runs after all entries are added, so the JSON order is replaced by
			// case-insensitive name order.
			if (group.sorted) {
				Collections.sort(group.countries, BY_NAME);
			}
			// put overwrites, so a country listed in several packs maps to the last of them in
			// ORDER.
			for (Country country : group.countries) {
				continentByCountry.put(country, group);
			}
			ungrouped.removeAll(group.countries);
			continents.add(group);
		}
	}

	public static ContinentCountries parse() {
		try {
			final byte[] bytes = ResourceLoader.getBytes("country/country_code_by_continent.json");
			return new ContinentCountries(new String(bytes));
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static final Comparator<Country> BY_NAME = new NameComparator();

	/**
	 * A key with no matching Country is printed and skipped rather than thrown.
	 */
	public void addCountry(CountryPack group, int code1) {
		final Country country = Country.findByKey(code1, null);
		if (country != null) {
			group.countries.add(country);
		} else {
			final String code2 = Country.keyToCode(code1);
			System.out.println(code2 + " for pack:" + group.name + " not found ");
		}
	}

	public List<Country> getCountriesForSku(ShopItem2 sku) {
		List<Country> countryList = new ArrayList<>();
		for (CountryPack continent : continents) {
			// Compared by reference; packs without an sku marker hold null, so passing null
			// returns all of their countries.
			if (continent.sku==sku) {
				countryList.addAll(continent.countries);
			}
		}
		return countryList;
	}
}
