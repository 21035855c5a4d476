package app.common;

import java.util.Random;

/**
 * Util for generating random numbers.
 */
public final class RandomUtil {
  private static final Random r = new Random();

  /**
   * Returns the next pseudorandom, uniformly distributed {@code boolean} value from this random
   * number generator's sequence.
   */
  public static boolean nextBoolean() {
    return r.nextBoolean();
  }

  /**
   * Returns a pseudorandom, uniformly distributed {@code int} value between 0 (inclusive) and the
   * specified value (exclusive), drawn from this random number generator's sequence.
   *
   * @param bound the upper bound (exclusive). Must be positive.
   * @return the next pseudorandom, uniformly distributed {@code int} value between
   *     {@code 0} (inclusive) and {@code bound} (exclusive) from this random number generator's
   *     sequence
   */
  public static int nextInt(int bound) {
    return r.nextInt(bound);
  }
}
