/*
 * Holds a country, url and name string, each empty rather than null until set.
 */
package calnenix.audio;

public class CountryEntry {
	public String country="";
	public String url="";
	public String name="";
}
