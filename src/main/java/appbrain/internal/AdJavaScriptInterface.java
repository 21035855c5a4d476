package appbrain.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.appbrain.AdId;

/**
 * What the SDK's pages call as "adApi". The page's calls arrive on a WebView thread and run on
 * the main thread.
 */
final class AdJavaScriptInterface {
  interface Callback {
    void onAdClicked();

    void onClose();

    void onShowOfferWall();
  }

  private final Callback callback;
  private final Handler handler = new Handler(Looper.getMainLooper());

  AdJavaScriptInterface(Activity activity, boolean isOfferWall, Callback callback, AdId adId) {
    this.callback = callback;
  }

  @JavascriptInterface
  public void close() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        callback.onClose();
      }
    });
  }

  @JavascriptInterface
  public void click() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        callback.onAdClicked();
      }
    });
  }

  @JavascriptInterface
  public void showOfferWall() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        callback.onShowOfferWall();
      }
    });
  }

  /** The screen is hidden: calls of the page that have not run yet are dropped. */
  void cancelPendingCalls() {
    handler.removeCallbacksAndMessages(null);
  }
}
