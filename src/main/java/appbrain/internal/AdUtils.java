package appbrain.internal;

import android.app.Activity;
import android.content.Context;

import com.appbrain.AdOptions;

import scm.proto.PromotedAppsProto.OfferWallSource;

/** Helpers for showing ads. */
public final class AdUtils {
  private AdUtils() {
  }

  /** The chance that an interstitial opens the offer wall directly, as the ad server sets it. */
  public static double getDefaultScale() {
    return RemoteSettings.getDouble("iskip", 0);
  }

  /** The context the SDK's banners are built in. */
  static Context prepareContext(Context context) {
    return context;
  }

  static String encode(String text) {
    return DialogTracker.encode(text);
  }

  /** Opens the offer wall as such. */
  static void showOfferWall(Activity activity, AdOptions options) {
    DialogTracker.show(activity, new DialogTracker.OfferWallRequest(
        new InterstitialOptions(options), OfferWallSource.DIRECT));
  }
}
