/*
 * Returns true with probability 1/2^extraVal, so 3 gives 1/8 and 0 always samples; negative values
 * never sample.
 */
package stats;

import java.util.Random;

public final class Sampler {
    private static final Random random = new Random();

    public static boolean shouldSample(int extraVal) {
        double rnd = random.nextDouble();
        double probability = extraVal < 0 ? 0.0d : 1.0d / (1L << extraVal);
        return rnd < probability;
    }
}
