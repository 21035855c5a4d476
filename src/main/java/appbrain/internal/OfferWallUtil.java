package appbrain.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/** How the offer wall's web view runs and where its links go. */
final class OfferWallUtil {
  private OfferWallUtil() {
  }

  static void configureWebView(WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
  }

  /** Store links open in the store. */
  static boolean handleUri(Activity activity, Uri uri) {
    return "market".equals(uri.getScheme()) && view(activity, uri);
  }

  /** Other links open in the app that shows them; false when there is none. */
  static boolean handleUriFallback(Activity activity, Uri uri) {
    return view(activity, uri);
  }

  /** A click on an app of a server banner: its store page. */
  static final class ClickInfo {
    final String packageName;

    ClickInfo(boolean featured, String packageName, String clickUrl, String rating, int ranking) {
      this.packageName = packageName;
    }
  }

  /** Opens the store page of the clicked app, naming the banner as the referrer's campaign. */
  static void handleClick(Activity activity, String category, ClickInfo click) {
    view(activity, Uri.parse(app.common.ActivityDelegate.buildStoreUrl(click.packageName,
        "appbrain", category)));
  }

  private static boolean view(Activity activity, Uri uri) {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
