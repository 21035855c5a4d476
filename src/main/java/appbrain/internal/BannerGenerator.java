package appbrain.internal;

import android.view.View;

import app.common.DensityUtils;

public abstract class BannerGenerator {

  public abstract BannerView createBanner(int width, int height);

  /**
   * Choose the banner style based on the given width and height.
   */
  protected static BannerMode chooseBannerMode(int width, int height) {
    // A zero side is rejected first; otherwise a zero height with a width of at least 200dp would
    // pass as DEFAULT.
    if (width == 0 || height == 0) {
      return BannerMode.INVALID;
    }
    if (width >= DensityUtils.dpToPx(200.0F)) {
      return BannerMode.DEFAULT;
    }
    // Widths between 50dp and 200dp also need at least 50dp of height.
    if (width >= DensityUtils.dpToPx(50.0F) && height >= DensityUtils.dpToPx(50.0F)) {
      return BannerMode.VERTICAL;
    }
    return BannerMode.INVALID;
  }

  public static class BannerView {
    public final String label;
    public final View view;

    public BannerView(View view, String label) {
      this.view = view;
      this.label = label;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void show() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void hide() {
    }
  }

  enum BannerMode {
    DEFAULT, VERTICAL, INVALID
  }
}
