/*
 * Holds the fixed settings of one banner and forwards lifecycle events to an optional
 * CompletionListener. The caller fills the public fields of the nested Builder, then calls build,
 * which copies each field into a final field. Later changes to the Builder therefore do not reach
 * a config that is already built. The static helpers turn a layout attribute into an index below a
 * given count, with 0 as the fallback.
 */
package appbrain.internal;

import android.util.AttributeSet;
import android.util.Log;

import app.common.Preconditions;
import app.common.RandomUtil;
import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.CompletionListener;

import scm.proto.PromotedAppsProto;

public final class BannerConfig {
  private final CompletionListener adView;
  final OfferWallConfig offerWall;
  final int widthDp;
  final int heightDp;
  final int refreshSeconds;
  final int maxAds;
  final int cornerRadius;
  public final AdId adId;
  final AppBrainBanner.BannerSize minSize;
  final AppBrainBanner.BannerSize maxSize;
  final boolean showAppName;
  final String titleText;

  private BannerConfig(Builder builder) {
    this.adView = builder.adListener;
    this.offerWall = builder.offerWall;
    this.widthDp = builder.widthDp;
    this.heightDp = builder.heightDp;
    this.refreshSeconds = builder.refreshSeconds;
    this.maxAds = builder.maxAds;
    this.cornerRadius = builder.cornerRadius;
    this.adId = builder.adId;
    this.minSize = builder.minSize;
    this.maxSize = builder.maxSize;
    this.showAppName = builder.showAppName;
    this.titleText = builder.titleText;
  }

  /**
   * Reports completion to the listener and does nothing when no listener was set. Any Throwable
   * the listener throws is printed and swallowed, so the caller carries on.
   */
  public final void close() {
    if (this.adView != null) {
      try {
        this.adView.onComplete();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Passes the paused flag to the listener as its result, with the same null check and error
   * handling as close.
   */
  public final void setPaused(boolean paused) {
    if (this.adView != null) {
      try {
        this.adView.onCompleteWithResult(paused);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

  }

  public final boolean hasOfferWall() {
    return this.offerWall != null;
  }

  // An unset attribute yields 0 or a random index below count; a set one is range-checked.
  public static int readIntAttribute(AttributeSet attrs, boolean useDefault, String name, int count) {
    int value = attrs.getAttributeIntValue("http://schemas.android.com/apk/lib/com.appbrain", name, -1);
    // -1 is the fallback for a missing attribute, so an attribute set explicitly to -1 is also
    // handled as unset.
    if(value == -1) {
      return useDefault?0:RandomUtil.nextInt(count);
    } else {
      return checkRange(value, count);
    }
  }

  /**
   * Out-of-range values fall back to 0 instead of failing. With count 3, value 2 stays 2, while 3
   * or -1 both give 0; with count 0 every value gives 0.
   */
  public static int checkRange(int value, int count) {
    return value >= 0 && value < count ? value : 0;
  }

  public static final class Builder {
    public volatile CompletionListener adListener;
    public OfferWallConfig offerWall;
    public int widthDp;
    public int heightDp;
    public int refreshSeconds;
    public int maxAds;
    public int cornerRadius;
    AdId adId;
    public AppBrainBanner.BannerSize minSize;
    public AppBrainBanner.BannerSize maxSize;
    public boolean showAppName;
    public String titleText;

    /**
     * Both sizes start as RESPONSIVE; every other field keeps the Java default (0, false or null)
     * until the caller sets it.
     */
    public Builder() {
      this.minSize = AppBrainBanner.BannerSize.RESPONSIVE;
      this.maxSize = AppBrainBanner.BannerSize.RESPONSIVE;
    }

    public final BannerConfig build() {
      return new BannerConfig(this);
    }

    /**
     * A null id is stored as is. A non-null id that is not a banner id is passed to
     * Preconditions.fail and logged at priority 6 (Log.ERROR), and then null is stored in its
     * place.
     */
    public final void setAdId(AdId adId) {
      if (adId != null && !adId.isBanner) {
        String message = "Ad id \'" + adId + "\' is not a banner id. Using no ad id instead.";
        Preconditions.fail(message);
        Log.println(6, "AppBrain", message);
        this.adId = null;
      } else {
        this.adId = adId;
      }
    }
  }

  public abstract static class OfferWallConfig extends BannerTemplates.Template {
    PromotedAppsProto.OfferWallSource source;
  }
}
