/*
 * Turns the banner response into a BannerGenerator and passes exactly one result, possibly null,
 * to the wrapped callback. A response with a locale field is handled as HTML: it is loaded into a
 * WebView that exposes an "appbrain" JavaScript interface, then wrapped in an HtmlBannerGenerator.
 * Otherwise one promoted app is picked by weight and paired with a template chosen from the
 * request, giving an AdBannerGenerator.
 */
package appbrain.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.common.Callback;
import app.common.UiThread;
import app.common.WebViewHelper;

import scm.proto.PromotedAppsProto;

/**
 * Callback for when the banner request has been done.
 */
final class BannerCallback implements Callback {
  final Callback callback;
  final Context context;
  final BannerConfig request;

  BannerCallback(Callback callback, Context context, BannerConfig request) {
    this.callback = callback;
    this.context = context;
    this.request = request;
  }

  @Override
  public void onResult(Object result) {
    Callback onDone = callback;
    Context ctx = context;
    BannerConfig req = request;
    BannerGenerator gen = null;
    PromotedAppsProto.PromotedAppsResponse response = (PromotedAppsProto.PromotedAppsResponse) result;
    // A null response still produces a callback, with a null generator.
    if (response == null) {
      onDone.onResult(gen);
      return;
    }
    if (response.hasLocale()) {
      // HTML ad.
      WebView webView = WebViewHelper.createWebView(ctx);
      // If no WebView can be created, gen stays null.
      if (webView != null) {
        WebViewHelper.configure(webView);
        webView.loadData(response.locale_, "text/html", "UTF-8");
        Activity activity = UiThread.findActivity(ctx);
        webView.addJavascriptInterface(new AdJavaScriptInterface(activity, false,
            new HtmlBannerCallbacks(req, ctx), req.adId), "appbrain");
        ClickUrls.ClickUrlBuilder builder = new ClickUrls.ClickUrlBuilder();
        if (req.adId != null) {
          builder.setAdId(req.adId.id);
          builder.setTitle(AdUtils.encode(req.titleText));
        }
        // The HTML click URL uses the response's region field as its base and ends with html=1.
        String clickUrl = response.region_ + builder.toString() + "&html=1";
        gen = new HtmlBannerGenerator(webView, clickUrl);
      }
    } else {
      int n = response.getNamesCount();
      if (n != 0) {
        int idx = PromotedAppsCache.getInstance().pickWeightedIndex(response);
        // A negative index means no app was picked, and the result stays null.
        if (idx >= 0) {
          PromotedApp offer = new PromotedApp(response, idx);
          int size;
          BannerTemplates.Template adSize;
          boolean showDefault = req.offerWall != null;
          // When the request carries an offer wall template, that template wins with a fixed size
          // of 10.
          if (showDefault) {
            size = 10;
            adSize = req.offerWall;
          } else {
            size = req.cornerRadius;
            boolean hasIcon = !TextUtils.isEmpty(offer.trackingUrl);

            // Sizes outside 0..3, or templates that need an icon when there is no tracking URL,
            // fall back to a default. For example, size 5 with an empty tracking URL becomes
            // defaultTemplate(false).
            if (size < 0 || size >= 4
                || (!hasIcon && BannerTemplates.requiresIcon(size))) {
              size = BannerTemplates.defaultTemplate(hasIcon);
            }
            adSize = BannerTemplates.getTemplate(size);
          }
          // Refresh seconds are passed only for templates that use colors, and 0 otherwise.
          // AdBannerGenerator receives this value as slot, where it indexes the palette array.
          int refreshAfterSec = adSize.usesColors ? req.refreshSeconds : 0;
          gen = new AdBannerGenerator(ctx, size, refreshAfterSec, adSize,
              req, offer, showDefault);
        }
      }
    }
    onDone.onResult(gen);
  }
}
