package appbrain.internal;

import android.content.Context;

import com.appbrain.AdOptions;

import app.common.Preconditions;
import app.common.UiThread;
import scm.proto.PromotedAppsProto;

final class HtmlBannerCallbacks implements AdJavaScriptInterface.Callbacks {
  final Context context;
  final BannerConfig config;
  /**
   * Keeps config.close() to at most one call, whether through close() or the offer wall.
   */
  private boolean closed;

  HtmlBannerCallbacks(BannerConfig config, Context context) {
    this.config = config;
    this.context = context;
  }

  @Override
  public void onCloseAttempt() {
    // Only logs a warning; the banner stays open.
    Preconditions.warn("HTML banner tried to call close()");
  }

  @Override
  public void close() {
    closeBanner();
  }

  @Override
  public void onOfferWallRequested() {
    AdOptions options = new AdOptions();
    options.f = config.adId;
    options.a(config.titleText);
    OfferWallLauncher.OfferWallRequest req = new OfferWallLauncher.OfferWallRequest(
        new InterstitialOptions(options), PromotedAppsProto.OfferWallSource.BANNER);
    OfferWallLauncher.showOfferWall(UiThread.findActivity(context), req);
    // The banner is closed after the offer wall is started.
    closeBanner();
  }
  
  private void closeBanner() {
    if (!closed) {
      closed = true;
      config.close();
    }
  }
}
