package appbrain.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.appbrain.AdId;
import com.appbrain.AdOptions;
import com.zalnonex.ads.InterstitialHandler;

import org.json.JSONObject;

import scm.proto.PromotedAppsProto;

public final class OverlayHandler {
  private static AppAlertWebView.AlertHandler overlayAlertHandler;

  /**
   * Shows the overlay stored as JSON under "overlay", each id at most once. Ids must increase for
   * a new overlay to appear.
   */
  static void showStoredOverlay(Activity activity) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(activity);
    String overlayJsonStr = prefs.getString("overlay", null);
    if (overlayJsonStr == null) {
      return;
    }
    try {
      JSONObject o = new JSONObject(overlayJsonStr);
      // Skipped when ads are disabled, unless override_noads is true.
      if (!o.optBoolean("override_noads", false) &&
          !InterstitialHandler.isAdEnabled(activity)) {
        return;
      }
      String url = o.optString("url", null);
      int overlayId = o.optInt("id", -1);
      // An id of -1 is never new, since the stored last id starts at -1.
      if (url == null || !isNewOverlayId(activity, overlayId)) {
        return;
      }
      // Created once and reused for every activity.
      if (overlayAlertHandler == null) {
        // Application context, since the handler is kept in a static field.
        final Context c = activity.getApplicationContext();
        overlayAlertHandler = new AppAlertWebView.AlertHandler("SCMOverlay") {
          @Override
          protected boolean canShow(PromotedAppsProto.SDKAppAlert alert) {
            return isNewOverlayId(c, alert.alertId_);
          }
          @Override
          public void show(
              PromotedAppsProto.SDKAppAlert alert, boolean hasInternet) {
            markOverlayShown(c, alert.alertId_);
          }
        };
      }
      handleOverlayUrl(activity, url, overlayId, overlayAlertHandler);
    } catch (Exception e) {
      // Ignore overlays that can't be read or shown.
    }
  }

  /**
   * Shows the overlay for a URL: an interstitial, an offer wall or a
   * full-screen app alert. For interstitials and offer walls the overlay id is
   * marked as shown right away.
   * @param activity the activity
   * @param url the overlay URL
   * @param overlayId the overlay id of that URL
   * @param appAlertHandler the handler to attach to if the URL shows a
   *     full-screen alert
   */
  public static void handleOverlayUrl(final Activity activity, String url,
      final int overlayId, AppAlertWebView.AlertHandler appAlertHandler) {
    // Interstitials and offer walls are marked shown immediately. Alerts are marked only when the
    // handler's show runs.
    if (url.startsWith("interstitial://")) {
      String placement = url.substring("interstitial://".length());
      com.appbrain.InterstitialBuilder.create().setPlacement(placement).show(activity);
      markOverlayShown(activity, overlayId);
    } else if (url.startsWith("offerwall://")) {
      String placement = url.substring("offerwall://".length());
      AdOptions options = new AdOptions();
      options.setPlacement(placement);
      options.adId = AdId.OVERLAY;
      AdUtils.showOfferWall(activity, options);
      markOverlayShown(activity, overlayId);
    } else {
      PromotedAppsProto.SDKAppAlert alert = (PromotedAppsProto.SDKAppAlert)
          PromotedAppsProto.SDKAppAlert.newBuilder().setIconUrl(url)
              .setAlertId(overlayId).build();
      AppAlertWebView.showWhenIdle(activity, alert, appAlertHandler);
    }
  }


  /**
   * Only an id above the highest id shown counts as new. After id 7 is shown, id 5 never appears.
   */
  static boolean isNewOverlayId(Context context, int id) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    return id > prefs.getInt("o_last_id", -1);
  }

  static void markOverlayShown(Context context, int id) {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context);
    // Never lowers the stored id.
    if (id > prefs.getInt("o_last_id", -1)) {
      prefs.edit().putInt("o_last_id", id).apply();
    }
  }
}
