/*
 * Supplies a single banner view that wraps the given WebView and HTML, whose show and hide resume
 * and pause the WebView.
 */
package appbrain.internal;

import android.webkit.WebView;

import app.common.PlatformCompat;

public final class HtmlBannerGenerator extends BannerGenerator {
  private final BannerView bannerView;

  HtmlBannerGenerator(final WebView webView, String htmlContent) {
    bannerView = new BannerView(webView, htmlContent) {
      @Override
      public void show() {
        PlatformCompat.getInstance().resumeWebView(webView);
      }

      @Override
      public void hide() {
        PlatformCompat.getInstance().pauseWebView(webView);
      }
    };
  }

  @Override
  public BannerView createBanner(int width, int height) {
    // A zero width or height yields no banner; otherwise the same view is returned for any size.
    if (width == 0 || height == 0) {
      return null;
    }
    return bannerView;
  }
}
