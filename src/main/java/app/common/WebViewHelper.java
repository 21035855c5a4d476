package app.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Makes the web views of the ad SDK's screens. */
public final class WebViewHelper {
  private WebViewHelper() {
  }

  /** Returns a new web view, or null where the device can't make one (no WebView installed). */
  public static WebView createWebView(Context context) {
    try {
      return new WebView(context);
    } catch (RuntimeException e) {
      Preconditions.report(e);
      return null;
    }
  }

  /** Lets the page run its scripts. */
  public static void configure(WebView view) {
    view.getSettings().setJavaScriptEnabled(true);
  }

  /** As configure(view); the page's window.close() runs onClose. */
  public static void configure(Activity activity, WebView view, final Runnable onClose) {
    configure(view);
    view.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onCloseWindow(WebView window) {
        onClose.run();
      }
    });
  }

  /** Replaces the page at url by one that runs the script (in place of a page that failed). */
  public static void injectScript(WebView view, String url, String script) {
    view.loadDataWithBaseURL(url, "<script>" + script + "</script>", "text/html", "UTF-8", null);
  }
}
