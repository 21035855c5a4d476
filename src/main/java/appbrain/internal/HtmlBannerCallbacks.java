/*
 * Handles calls from an HTML banner's JavaScript interface. A click closes the banner; a request
 * for the offer wall shows it with the banner's ad id and title text as placement and then closes
 * the banner; close requests from the page only raise a warning.
 */
package appbrain.internal;

import android.content.Context;

import com.appbrain.AdOptions;

import app.common.Preconditions;
import app.common.UiThread;
import scm.proto.PromotedAppsProto;

final class HtmlBannerCallbacks implements AdJavaScriptInterface.Callback {
  final Context context;
  final BannerConfig config;
  private boolean closed;

  HtmlBannerCallbacks(BannerConfig config, Context context) {
    this.config = config;
    this.context = context;
  }

  @Override
  public void onClose() {
    Preconditions.warn("HTML banner tried to call close()");
  }

  @Override
  public void onAdClicked() {
    closeBanner();
  }

  @Override
  public void onShowOfferWall() {
    AdOptions options = new AdOptions();
    options.adId = config.adId;
    options.setPlacement(config.titleText);
    DialogTracker.OfferWallRequest req = new DialogTracker.OfferWallRequest(
        new InterstitialOptions(options), PromotedAppsProto.OfferWallSource.BANNER);
    DialogTracker.show(UiThread.findActivity(context), req);
    closeBanner();
  }
  
  /**
   * The closed flag makes config.close run at most once, however many clicks arrive.
   */
  private void closeBanner() {
    if (!closed) {
      closed = true;
      config.close();
    }
  }
}
