/*
 * Represents three-part version numbers that can be parsed from text, packed into an int code and
 * compared. parseLoose cleans free-form input and normalizes it to major.minor.patch before
 * delegating to the strict String constructor. fromCode and toCode convert to and from
 * major*10000+minor*100+patch. Comparisons test major, then minor, then patch, and the Comparator
 * ordering puts higher versions first.
 */
package tbs.util;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * a class that can hold major, minor, patch versions for compare, sort and represent
 *  either as a string "major.minor.patch" or compressed int major*10000 + minor*100 + patch
 */
public class Version implements Comparator<Version>, Comparable<Version> {

	public final static Version ZERO = new Version(0, 0, 0);
	public final static Version V1_9_62 = new Version(1, 9, 62);
    public final static Version V1_9_63 = new Version(1, 9, 63);
    public final static Version V1_9_75 = new Version(1, 9, 75);
    public final static Version V1_9_90 = new Version(1, 9, 90);
    public final static Version V1_9_96 = new Version(1, 9, 96);
    public final static Version V1_9_98 = new Version(1, 9, 98);
    public final static Version V1_17_7 = new Version(1, 17, 7);
    public final static Version V1_0_0 = new Version(1, 0, 0);
    public final static Version V4_0_0 = new Version(4, 0, 0);
    /**
     * The aliases are the same instances as the V constants, so both == and equals hold between
     * them.
     */
    public final static Version UNI_1_0_0 = V1_0_0, UNI_1_9_63 = V1_9_63, UNI_1_9_75 = V1_9_75, UNI_1_9_90 = V1_9_90,
            UNI_1_9_96 = V1_9_96, UNI_1_9_98 = V1_9_98, UNI_1_17_7 = V1_17_7;

	public final static Pattern MAJOR_MINOR_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)");
	public final static Pattern THREE_PART_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");
	/**
	 * Allows any trailing text after the third number; it is used only when the exact patterns
	 * fail.
	 */
	public final static Pattern THREE_PART_PREFIX_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+).*");
	public final static Pattern INVALID_CHARS_PATTERN = Pattern.compile("[^0-9.]");

	private int major;
	private int minor;
	private int patch;

	public static Version parseLoose(String input) throws Exception {
		// Example: "v1.17-beta" becomes "1.17", which matches MAJOR_MINOR_PATTERN and parses as
		// 1.17.0.
		String verstr = INVALID_CHARS_PATTERN.matcher(input).replaceAll("");
		Matcher m = THREE_PART_PATTERN.matcher(verstr);
		if (m.matches()) {
			// xx.xx.xx at regular spot, use
			return parse(verstr);
		} else {
			m = MAJOR_MINOR_PATTERN.matcher(verstr);
			if (m.matches()) {
				// xx.xx + ".0" (ie "1.17" => "1.17.0")
				return parse(verstr+".0");
			} else {
				m = THREE_PART_PREFIX_PATTERN.matcher(verstr);
				if (m.matches()){
					// xx.xx.xx.something (ie "1.17.0.5" => "1.17.0")
					return parse(m.group(1)+"."+m.group(2)+"."+m.group(3));
				} else {
					// some other version, parsing unknown - try a major version only
					try {
						// Example: "4" becomes 4.0.0. An empty leftover or one like "1." fails
						// parseInt and is rethrown as a plain Exception.
						return new Version(Integer.parseInt(verstr), 0, 0);
					} catch (NumberFormatException ex) {
						// otherwise, cannot parse
						throw new Exception("Incorrect format for version:'" + verstr + "', 2 separators '.' are required");
					}					
				}

			}
		}
	}

	/**
	 * Each part is narrowed to short, so values from -32768 to 32767 are kept as given and larger
	 * ones wrap.
	 */
	public Version(int major, int minor, int patch) {
		this.major = (short) major;
		this.minor = (short) minor;
		this.patch = (short) patch;
	}
	
    public Version(String version) throws Exception {
        Matcher m = THREE_PART_PATTERN.matcher(version);
		// find accepts three numbers anywhere in the string, so "build 2.3.4 rc" yields 2.3.4.
		// Here the parts are not narrowed to short.
		if (!m.find()) {
			throw new Exception("Invalid Pattern: " + version);
		}
        try {
			major = Integer.parseInt(m.group(1));
			minor = Integer.parseInt(m.group(2));
			patch = Integer.parseInt(m.group(3));
		} catch (NumberFormatException e) {
			// Numbers too large for int fail parseInt and surface here wrapped in Exception.
			throw new Exception(e);
		}
    }

	/**
	 * Example: 11707 gives 1.17.7. Minor and patch each hold two decimal digits, so toCode
	 * reverses this only while both stay below 100.
	 */
	public static Version fromCode(int version) {
		int major = version / 10000;
		int minor = (version / 100) % 100;
		int patch = (version) % 100;
		return new Version(major, minor, patch);
	}

	public static Version parse(String version) throws Exception {
		return new Version(version);
	}

	/**
	 * Example: V1_9_96 gives 10000+900+96 = 10996.
	 */
	public int toCode() {
		return major * 10000 + minor * 100 + patch;
	}

	public boolean isBefore(Version version) {
		return isLessThan(version);
	}

	public int compareTo(Version version) {
		return compare(this, version);
	}

	public boolean isGreaterThan(Version version) {
		return major > version.major ||
            (major == version.major && minor > version.minor) ||
            (major == version.major && minor == version.minor && patch > version.patch);
	}

	public boolean isGreaterOrEqual(Version version) {
		return isGreaterThan(version) || equals(version);
	}

	public boolean isLessThan(Version version) {
		return major < version.major ||
            (major == version.major && minor < version.minor) ||
            (major == version.major && minor == version.minor && patch < version.patch);
	}

	/**
	 * All three parts must match. hashCode below combines the same three fields, so equal versions
	 * hash alike.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Version)) {
			return false;
		}
		Version other = (Version) obj;
        if (major != other.major) {
			return false;
		}
        if (patch != other.patch) {
			return false;
		}
		return minor == other.minor;
	}

	public int getMajor() {
		return major;
	}

	/**
	 * Example: 1.9.96 hashes to (1*29+9)*29+96 = 1198.
	 */
	public int hashCode() {
		int prime = 29;
		int hash = major;
		hash = hash * prime + minor;
		hash = hash * prime + patch;
		return hash;
	}

	public String toString() {
		return major + "." + minor + "." + patch;
	}

	public int compare(Version v1, Version v2) {
        if (v1.equals(v2)) return 0;
        // Returns 1 when v1 is lower, so compareTo and sorting put higher versions first:
        // compare(1.0.0, 4.0.0) is 1.
        return v1.isLessThan(v2) ? 1 : -1;
	}
}
