package calnenix.city.view;

/**
 * Holds three name parts, fixed at construction.
 */
public class MapNames {
	private final String firstPart;
	private final String secondPart;
	private final String thirdPart;

	public MapNames(String first, String second, String third) {
		this.firstPart = first;
		this.secondPart = second;
		this.thirdPart = third;
	}
}
