package appbrain.internal;

import android.util.DisplayMetrics;

import app.common.AppContext;

/**
 * Helper class allowing access to information about the screen.
 */
public final class ScreenInfo {
  final int widthDp;
  final int heightDp;
  final int densityDpi;

  private ScreenInfo(int widthDp, int heightDp, int densityDpi) {
    this.widthDp = widthDp;
    this.heightDp = heightDp;
    this.densityDpi = densityDpi;
  }

  /** Returns the current screen info. */
  public static ScreenInfo current() {
    DisplayMetrics dm = AppContext.get().getResources().getDisplayMetrics();
    // dp values are truncated. 1080 px at density 2.625 gives 411 dp.
    int widthDp = (int) (dm.widthPixels / dm.density);
    int heightDp = (int) (dm.heightPixels / dm.density);
    return new ScreenInfo(widthDp, heightDp, dm.densityDpi);
  }

  /**
   * @return the smallest size of the screen in dp.
   */
  public int getSmallestDp() {
    // The smaller side, which stays the same when the screen rotates.
    return Math.min(widthDp, heightDp);
  }

}
