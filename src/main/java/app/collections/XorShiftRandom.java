package app.collections;

/**
 * <b>XorShiftRandom</b>
 *
 * <p>Implements a shift-register algorithm for producing pseudo-random
 * numbers.</p>
 *
 */
public class XorShiftRandom {
  private long seed;

  /**
   * Initialize a new instance, seeded with the current time
   */
  public XorShiftRandom() {
	// Instances created in the same millisecond produce the same sequence.
	setSeed(System.currentTimeMillis());
  }

  /**
   * Generates a random integer value
   *
   * @return the low 32 bits of the next value of {@link #nextLong()}
   */
  public int nextInt() {
	return (int) nextLong();
  }

  /**
   * Returns the new state itself, so each output fully determines the next.
   */
  public long nextLong() {
	seed ^= (seed << 21);
	seed ^= (seed >>> 35);
	seed ^= (seed << 4);

	return seed;
  }

  /**
   * Initializes the random number algorithm
   *
   * @param seed Seed value for the random number generator
   */
  public void setSeed(long seed) {
	this.seed = (seed != 0) ? seed : ~seed;
  }
}
