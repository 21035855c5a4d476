package app.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Class that provides density-aware conversion functions.
 */
public final class DensityUtils {
  /**
   * Stays 1.0 until init runs, so earlier conversions treat dp and px as equal.
   */
  private static float density = 1.0f;

  /**
   * Sets up this class with the application context.
   */
  public static void init(Context context) {
    Resources resources = context.getResources();
    if (resources != null) {
      density = resources.getDisplayMetrics().density;
    }
  }
  
  public static float scale(float value) {
    return value * density;
  }

  /**
   * Returns the pixel value for the given dp value. Negative and positive values are nonzero.
   */
  public static int dpToPx(float dp) {
    // Rounding can turn small nonzero input into 0. For example, 0.3 dp at density 1.0 rounds to 0
    // and is returned as 1.
    int px = Math.round(density * dp);
    if (px == 0) {
      if (dp > 0) return 1;
      if (dp < 0) return -1;
    }
    return px;
  }

  /**
   * Returns the dp value for the given pixel value. Negative and positive values are nonzero.
   */
  public static int pxToDp(float px) {
    // For example, 1 px at density 3.0 rounds 0.33 down to 0 and is returned as 1.
    int dp = Math.round(px / density);
    if (dp == 0) {
      if (px > 0) return 1;
      if (px < 0) return -1;
    }
    return dp;
  }
}
