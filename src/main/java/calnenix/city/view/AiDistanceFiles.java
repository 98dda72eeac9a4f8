package calnenix.city.view;

/**
 * Holds the three AI path distance files of a level, fixed at construction.
 */
public class AiDistanceFiles {
	private final String firstPart;
	private final String secondPart;
	private final String thirdPart;

	public AiDistanceFiles(String first, String second, String third) {
		this.firstPart = first;
		this.secondPart = second;
		this.thirdPart = third;
	}
}
