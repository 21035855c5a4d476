/*
 * Copies the tag, type, theme, screen type and ad id out of an AdOptions into final fields of a
 * serializable holder, with a constructor that clones another holder under a new tag.
 */
package appbrain.internal;

import android.util.Log;

import com.appbrain.AdId;
import com.appbrain.AdOptions;

import app.common.Preconditions;

import java.io.Serializable;

public class InterstitialOptions implements Serializable {
  final String tag;
  final AdOptions.Type type;
  final AdOptions.Theme theme;
  final AdOptions.ScreenType screenType;
  final AdId adId;

  public InterstitialOptions() {
    this(null);
  }

  public InterstitialOptions(AdOptions options) {
    // A null argument takes its values from a newly built AdOptions.
    if (options == null) {
      options = new AdOptions();
    }
    tag = options.tag;
    type = options.type;
    theme = options.theme;
    screenType = options.screenType;
    adId = options.adId;
  }

  /**
   * Copies every field except the tag; options is read directly, so it must be non-null.
   */
  public InterstitialOptions(InterstitialOptions options, String tag) {
    this.tag = tag;
    this.type = options.type;
    this.theme = options.theme;
    this.screenType = options.screenType;
    this.adId = options.adId;
  }

  public final boolean isSmart() {
    // Both must be SMART; a SMART type with another theme gives false.
    return type == AdOptions.Type.SMART && theme == AdOptions.Theme.SMART;
  }

  /**
   * Returns the given adId if it is either null or an interstitial id. Prints a
   * message to error log if a different id was provided.
   */
  public static AdId checkInterstitialId(AdId adId) {
    // Null passes through unchanged; only a non-null id without the interstitial flag is replaced
    // by null.
    if (adId != null && !adId.interstitial) {
      String msg = "Ad id '" + adId + "' is not an interstitial id. Using no ad id instead.";
      Preconditions.fail(msg);
      Log.e("AppBrain", msg);
      return null;
    }
    return adId;
  }
}
