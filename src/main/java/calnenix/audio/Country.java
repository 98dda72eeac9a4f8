/*
 * Builds and serves a table of countries keyed by a packed two-character code, each with a flag
 * graphic from a shared atlas and a display name. Lookups call ensureLoaded, which first parses
 * the code-to-flag-index file to create every Country, then parses the names file to fill in names
 * and sort the list. Both steps guard themselves, so repeated calls do nothing until free clears
 * the static state. stringToKey turns codes into int keys and keyToCode turns them back; a key
 * with no entry resolves to a fallback country, and the unknown key resolves to its own country.
 */
package calnenix.audio;

import app.GameCanvas;
import app.ImageTexture;
import app.collections.IntIntMap;
import app.collections.IntMap;
import app.resource.ResourceLoader;
import app.anim.Gob;
import app.anim.GobSet;
import java.util.ArrayList;
import java.util.Collections;
import tbs.scene.widget.ShaderEffect;
import calnenix.CalneNixCanvas;

public class Country {

    private static Country unknownCountry;
    private static Country fallbackCountry;
    /**
     * Flag atlas index for each key. A non-null map marks the codes file as loaded, and an absent
     * key reads back as Integer.MIN_VALUE in getFlagIndex.
     */
    private static IntIntMap keyToIndex;
    private static IntMap<Country> countryByKey;
    private static ArrayList<Country> countries;
    private static boolean namesLoaded;
    private static GobSet flags;

    /**
     * Keys pack two characters into the range 0..935, e.g. "UW" is 20*26+22 = 542 and "ZZ" is
     * 25*26+25 = 675.
     */
    public static final int defaultKey = stringToKey("UW");
    public static final int unknownKey = stringToKey("ZZ");
    private static final int fallbackKey = defaultKey;
    public final int key;
    /**
     * Stays empty until loadNames runs, and is the only non-final instance field.
     */
    public String name;
    public final String iso3166;
    public final Gob flag;

    public Country(int key, String name, String iso3166, Gob flag) {
        this.key = key;
        this.name = name;
        this.iso3166 = iso3166;
        this.flag = flag;
    }

    private static void ensureLoaded() {
        loadCodes();
        loadNames();
    }

    /**
     * Returns the shared static list itself, sorted by loadNames, so a caller that modifies it
     * changes it for every user.
     */
    public static ArrayList<Country> getCountries() {
        ensureLoaded();
        return countries;
    }

    // Reads "CC=Name" lines; lines starting with '#' are comments.
    private static void loadNames() {
        // namesLoaded is set before parsing starts. Names are applied to the Country objects that
        // loadCodes created, so loadCodes must run first, as ensureLoaded does.
        if (namesLoaded) {
            return;
        }
        namesLoaded = true;
        byte[] namesData = ResourceLoader.getBytes("country/country_name_by_iso3166.properties");
        char[] tempChars = new char[256];
        int i = 0, length = namesData.length;
        while (i < length) {
            // Parsing stops once four or fewer bytes remain, so a final record needs at least five
            // bytes, such as two code characters, '=', one character and a line break.
            if (i + 4 >= length) {
                break;
            }
            // Skips a comment line and any run of line breaks after it.
            if (namesData[i] == '#') {
                i++;
                while (i < length) {
                    if (namesData[i] == '\n' || namesData[i] == '\r') {
                        i++;
                        break;
                    }
                    i++;
                }
                while (i < length) {
                    if (namesData[i] == '\n' || namesData[i] == '\r') {
                        i++;
                    } else {
                        break;
                    }
                }
                continue;
            }

            int k = charsToKey(namesData[i], namesData[i + 1]);

            i += 2;
            // A record without '=' right after its two code characters aborts the whole load with
            // a RuntimeException, after printing the position.
            if (namesData[i] != '=') {
                System.out.println("i:" + i);
                throw new RuntimeException();
            }
            i++;
            int init = i;
            while (i < length) {
                if (namesData[i] == '\n' || namesData[i] == '\r') {
                    break;
                }
                i++;
            }
            int textLength = i - init;
            // Bytes are widened to chars 0..255 in the 256-char buffer, so each name must be at
            // most 256 bytes long.
            for (int j = 0; j < textLength; j++) {
                tempChars[j] = (char) (namesData[init + j] & 0xFF);
            }
            String value = new String(tempChars, 0, textLength);
            // Names for codes that are absent from the codes file are ignored.
            Country country = countryByKey.get(k);
            if (country != null) {
                country.name = value;
            }
            while (i < length) {
                if (namesData[i] == '\n' || namesData[i] == '\r') {
                    i++;
                } else {
                    break;
                }
            }
        }
        // Sorting happens only after all names are set, using the BY_NAME comparator of
        // ContinentCountries.
        Collections.sort(countries, ContinentCountries.BY_NAME);
    }

    // Reads "CC=index" lines mapping country codes to flag indices.
    private static void loadCodes() {
        if (keyToIndex != null) {
            return;
        }
        countries = new ArrayList<>();
        // 936 is 36 possible first characters times 26 possible second letters, the full key
        // range.
        keyToIndex = new IntIntMap(936);
        countryByKey = new IntMap<>(936);
        // The atlas must exist before the loop, because each new Country takes its flag from it.
        getFlagAtlas();
        byte[] flagsData = ResourceLoader.getBytes("country/gob_index_by_iso3611.properties");
        int i = 0, length = flagsData.length;
        while (i < length) {
            if (i + 4 >= length) {
                break;
            }
            if (flagsData[i] == '#') {
                i++;
                while (i < length) {
                    if (flagsData[i] == '\n' || flagsData[i] == '\r') {
                        i++;
                        break;
                    }
                    i++;
                }
                while (i < length) {
                    if (flagsData[i] == '\n' || flagsData[i] == '\r') {
                        i++;
                    } else {
                        break;
                    }
                }
                continue;
            }
            int k = Country.charsToKey(flagsData[i], flagsData[i + 1]);

            i += 2;
            if (flagsData[i] != '=') {
                System.out.println("i:" + i);
                throw new RuntimeException();
            }

            i++;
            int index = 0;
            int digit;
            while (i < length) {
                // Reads a decimal index, e.g. "12" gives 1*10+2 = 12, and stops at the first
                // non-digit.
                if (!Character.isDigit((char) flagsData[i])) {
                    break;
                }
                digit = (flagsData[i] - '0');
                index *= 10;
                index += digit;
                i++;
            }
            while (i < length) {
                if (flagsData[i] == '\n' || flagsData[i] == '\r') {
                    i++;
                } else {
                    break;
                }
            }

            // keyToCode rebuilds the code from the key, so a lowercase code in the file comes back
            // uppercase.
            String iso3166 = Country.keyToCode(k);
            // The name starts empty until loadNames fills it. A repeated code adds a second
            // Country to the list, while both maps keep only the later one.
            Country country = new Country(k, "", iso3166, flags.getGob(index));
            countries.add(country);
            countryByKey.put(k, country);
            keyToIndex.put(k, index);
        }
        // These stay null if the file has no "ZZ" or "UW" entry, and findByKey then returns null
        // in those cases.
        unknownCountry = countryByKey.get(unknownKey);
        fallbackCountry = countryByKey.get(defaultKey);
    }

    public static GobSet getFlagAtlas() {
        if (flags == null) {
            flags = ResourceLoader.createDefinition("country/country_flags.rsc");
        }
        return flags;
    }


    public static Gob getFlag(int key) {
        int index = Country.getFlagIndex(key);
        // getFlagIndex runs first and loads the codes and the atlas, so flags is set by the time
        // it is read.
        return flags.getGob(index);
    }

    public static Country findCountry(int key) {
        return findByKey(key, fallbackCountry);
    }

    public static char getSymbol(int key) {
        int index = getFlagIndex(key);
        // Maps each flag index to consecutive chars starting at 0x1401, e.g. index 3 gives 0x1404.
        return (char) (0x1401 + index);
    }

    // A key is two base-26 letters; the first may also be a digit.
    public static String keyToCode(int key) {
        // Keys outside 0..935 give the default code.
        if (key < 0 || key > 935) {
            return "UW";
        }
        char[] symbols = new char[2];
        int c1 = key / 26;
        // Example: key 702 gives 702/26 = 27, beyond the letters, so the first char is '0' + 27 -
        // 26 = '1'; 702 % 26 = 0 gives 'A', so the result is "1A".
        if (c1 < 26) {
            c1 += 'A';
        } else {
            c1 += '0';
            c1 -= 26;
        }
        int c2 = 'A' + (key % 26);
        symbols[0] = (char) (c1);
        symbols[1] = (char) (c2);
        return new String(symbols);
    }

    private static int charsToKey(int c1, int c2) {
        // The first character spans 36 values (letters, then digits) and the second only 26, e.g.
        // "US" gives 20*26 + 18 = 538.
        return letterValue(c1, 36) * 26 + letterValue(c2, 26);
    }

    public static void setFlagUniforms(ShaderEffect shader, Gob flag) {

        float time, width, height;

        ImageTexture image = flag.getImage();
        // Time cycles every 6282 ms and runs from 0 to just under 18.85, at 3 units per second.
        time = (System.currentTimeMillis() % 6282L) * 3L / 1000f;
        width = image.getWidth();
        height = image.getHeight();

        GameCanvas.setTimeBasedShaderUsed();
        float[] values = shader.values;
        values[0] = time;
        // These are the flag's clip rectangle in texture coordinates, e.g. imageClipX 64 in a
        // 256-wide image gives 0.25. The shader's values array needs at least five slots.
        values[1] = flag.imageClipX / width;
        values[2] = flag.imageClipY / height;
        values[3] = flag.width / width;
        values[4] = flag.height / height;
    }

    public static void free() {
        // Drops every table and the atlas, so the next lookup reloads both files.
        unknownCountry = null;
        fallbackCountry = null;
        keyToIndex = null;
        countryByKey = null;
        countries = null;
        flags = null;
        namesLoaded = false;
    }

    public static Country getCountry(String code) {
        ensureLoaded();
        // ensureLoaded runs before fallbackCountry is read as the argument, so the fallback comes
        // from the loaded table.
        return findByKey(stringToKey(code), fallbackCountry);
    }

    static public Country getDefault() {
        return findByKey(fallbackKey, fallbackCountry);
    }

    public static String getName(int key) {
        ensureLoaded();

        // A key with no entry yields the fallback country's name.
        return findByKey(key, fallbackCountry).name;
    }

    private static int getFlagIndex(int key) {
        loadCodes();
        // A key absent from the map gets a fixed index: one value for the unknown key and another
        // for every other key.
        int index = keyToIndex.get(key);
        if (index == Integer.MIN_VALUE) {
            if (key == unknownKey) {
                index = 424;
            } else {
                index = 411;
            }
        }
        return index;
    }

    public static Gob getFlagByCode(String code) {
        int key = stringToKey(code);
        return getFlag(key);
    }

    public static char getSymbolByCode(String countryCode) {
        return getSymbol(stringToKey(countryCode));
    }

    public static int stringToKey(String code) {
        // A null code or one of the wrong length gives key 0, the same key as "AA".
        if (code == null || code.length() != 2) {
            return 0;
        }
        return charsToKey(code.charAt(0), code.charAt(1));
    }

    public static boolean hasName(String code) {
        Country country = getCountry(code);
        // Returns false for any code that resolves to the fallback (including "UW" itself) and for
        // a country whose name is still empty.
        return (country != fallbackCountry) &&
                !CalneNixCanvas.isEmpty(country.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Country country = (Country) o;

        // Equality and hash use only key, so two instances with the same code are equal whatever
        // their names.
        return key == country.key;
    }

    @Override
    public int hashCode() {
        return key;
    }

    @Override
    public String toString() {
        return "Country{" +
                "iso3166='" + iso3166 + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public boolean isPlaceholder() {
        return false;
    }

    public static Country findByKey(int key, Country defaultCountry) {
        ensureLoaded();
        Country country = null;
        // The unknown key bypasses both the map and the caller's default and always maps to
        // unknownCountry.
        if (key == unknownKey) {
            country = unknownCountry;
        } else {
            country = countryByKey.get(key);
            if (country == null) {
                country = defaultCountry;
            }
        }

        return country;
    }


    private static int letterValue(int c, int max) {
        // Letters match in either case. Digits count only when max is 36, as 26..35, and any other
        // character counts as 0, the same as 'A'.
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a';
        }
        if (max == 36 && (c >= '0' && c <= '9')) {
            return c - '0' + 26;
        }
        return 0;
    }
}
