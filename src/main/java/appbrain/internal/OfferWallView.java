/*
 * Shows the offer wall as a full WebView screen. createView picks a base URL from the "src"
 * source, wires a JavaScript interface named adApi plus Chrome and navigation clients, and returns
 * the WebView wrapped with a spinner overlay. A background task then builds an OfferWallEvent from
 * the arguments and options, signs, gzips and Base64-encodes it into a data query parameter, and
 * loads the resulting URL in onPostExecute. The overlay hides after 2500 ms or once load progress
 * passes a remote threshold, whichever comes first. Back presses step through WebView history, and
 * hiding or destroying the view pauses the page, cancels pending interface calls and disables
 * JavaScript.
 */
package appbrain.internal;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import app.common.DensityUtils;
import app.common.PlatformCompat;
import app.common.Preconditions;
import app.common.SCMAsyncTask;
import app.common.UiThread;
import app.common.WebViewHelper;

import scm.proto.PromotedAppsProto;
import scm.proto.PromotedAppsProto.OfferWallSource;
import scm.rpc.IntegrityRpcSigner;
import scm.rpc.SignerWrapper;
import scm.rpc.proto.RpcWrapperProto;

public final class OfferWallView extends ScreenController {
  private final static SignerWrapper rpcClient = new SignerWrapper(new IntegrityRpcSigner());
  /**
   * isDataReady reports true only for these four sources.
   */
  private static final Set<OfferWallSource> interstitialSources = Collections.unmodifiableSet(
      new HashSet<OfferWallSource>(Arrays.asList(OfferWallSource.SKIPPED_INTERSTITIAL,
          OfferWallSource.DIRECT,
          OfferWallSource.USER_COMEBACK_INTERSTITIAL_EVENT,
          OfferWallSource.ACTIVITY_STARTED_INTERSTITIAL_EVENT)));

  WebView webView;
  View loadingView;
  String baseUrl;
  private AdJavaScriptInterface jsInterface;
  OfferWallSource source;
  final RpcRequestBuilder requestBuilder;

  OfferWallView(ScreenController.ScreenHost host) {
    super(host);
    // Math.random() is in [0, 1), so the default 0.0 never opens the debug log, and 0.25 opens it
    // on about one screen in four.
    double logChance = Double.parseDouble(
        RemoteSettings.Holder.getRemoteSettings().settingsProvider
            .lookupWithDefault("log_offerwall_chance", "0.0"));
    if (Math.random() < logChance) {
      DebugLog.ensureOpen();
    }
    requestBuilder = new BuilderDispatcher();
  }

  @Override
  protected View createView(Bundle args, Bundle savedInstanceState) {
    // A missing "src" argument maps to UNKNOWN_SOURCE; only NO_PLAY_STORE switches to the other
    // base URL.
    source = OfferWallSource.forNumber(args.getInt("src", OfferWallSource.UNKNOWN_SOURCE.number));
    if (source == OfferWallSource.NO_PLAY_STORE) {
      baseUrl = ServerUrls.noGooglePlayConfig.toString();
    } else {
      baseUrl = ServerUrls.offerWallConfig.toString();
    }
    webView = WebViewHelper.createWebView(context);
    // The result is null, meaning no view, when a WebView could not be created or when the options
    // are missing.
    if (webView == null) {
      return null;
    }
    final InterstitialOptions options = (InterstitialOptions) args.getSerializable("intlop");
    if (options == null) {
      Preconditions.fail("Can't show offerwall without options");
      return null;
    }

    jsInterface = new AdJavaScriptInterface(getActivity2(), true, new AdJavaScriptInterface.Callback() {
      @Override
      public void onAdClicked() {
        AppBrainScreenEvents.dispatchEvent(getAid(host), AppBrainScreenEvents.EventType.AD_CLICKED);
      }

      @Override
      public void onClose() {
        tryDismiss();
      }

      @Override
      public void onShowOfferWall() {
        Preconditions.warn("AdJavaScriptInterface.showOfferWall() called from offerwall");
      }
    }, options.adId);

    OfferWallUtil.configureWebView(webView);
    // Pages reach jsInterface under the name adApi, which the error handler below also calls.
    webView.addJavascriptInterface(jsInterface, "adApi");
    webView.setWebChromeClient(new OfferWallChromeClient());
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String
          failingUrl) {
        final boolean closing = isReady();
        final boolean hasInternet = DialogTracker.hasInternet();
        DebugLog.log("Received error " + errorCode
            + " " + description + " on url " + failingUrl
            + " isClosed: " + closing
            + " has internet: " + hasInternet);
        // When offline and not closing, the user gets a toast and a direct dismiss. In every other
        // case the page is asked to close itself through adApi.
        if (!hasInternet && !closing) {
          Toast.makeText(context, "You are not connected to the internet", Toast.LENGTH_SHORT)
              .show();
          tryDismiss();
        } else {
          WebViewHelper.injectScript(view, failingUrl, "adApi.close()");
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Once isReady is true, every navigation is swallowed.
        if (isReady()) {
          return true;
        }
        if (url.startsWith("/") || url.startsWith(baseUrl) || url.startsWith("data:")) {
          // Own pages and inline data stay inside the WebView.
          return false;
        }
        DebugLog.log("shouldOverrideUrlLoading: view URL " + url);
        Uri uri = Uri.parse(url);
        // Returns true when either handler took the URI; if both return false, the WebView loads
        // it itself.
        return OfferWallUtil.handleUri(getActivity2(), uri) || OfferWallUtil.handleUriFallback(getActivity2(), uri);
      }
    });

    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    // The same 16 dp sets the box padding, the corner radius and the gap above the text.
    int padding = DensityUtils.dpToPx(16.0F);
    GradientDrawable gradientDrawable = new GradientDrawable();
    // Semi-transparent black background for the loading box.
    gradientDrawable.setColor(0x88000000);
    gradientDrawable.setCornerRadius(padding);
    ProgressBar progressBar = new ProgressBar(context);
    progressBar.setIndeterminate(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.LTGRAY));
    }
    TextView textView = new TextView(context);
    textView.setText(Strings.get(25,
        context.getResources().getConfiguration().locale.getLanguage()));
    textView.setTextColor(Color.LTGRAY);
    textView.setPadding(0, padding, 0, 0);
    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    PlatformCompat.getInstance().setViewBackground(linearLayout, gradientDrawable);
    linearLayout.setPadding(padding, padding, padding, padding);
    linearLayout.addView(progressBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    linearLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    loadingView = linearLayout;
    View returnView = DialogTracker.wrapWithLoadingView(webView, loadingView);
    new SCMAsyncTask() {
      @Override
      protected String doInBackground2(Object[] params) {
        PromotedAppsProto.OfferWallEvent.OfferWallEventBuilder builder = PromotedAppsProto.OfferWallEvent.newBuilder();
        // The orientation value is stored in the duration field as it stands.
        builder.setDuration(context.getResources().getConfiguration().orientation);
        builder.setSource(source);
        // -1 marks a missing "bt" argument, so the count is set only when one was passed; "bo" is
        // likewise set only when present.
        int buttons = args.getInt("bt", -1);
        if (buttons != -1) {
          builder.setCount(buttons);
        }
        if (args.containsKey("bo")) {
          builder.setClicked(args.getBoolean("bo"));
        }
        if (options.adId != null) {
          builder.setIndex(options.adId.id);
        }

        // Example: tag "home" with isClosing false gives "home&frag", and an empty tag gives just
        // "frag".
        String pageType = isClosing() ? "full" : "frag";
        String tag = options.tag;
        if (!TextUtils.isEmpty(tag)) {
          builder.setPackageName(tag + "&" + pageType);
        } else {
          builder.setPackageName(pageType);
        }
        DebugLog.log("baseUrl built");
        StringBuilder url = new StringBuilder().append(baseUrl)
            .append(baseUrl.contains("?") ? "&" : "?");
        url.append(encodeRequest(requestBuilder.buildRequestWithInfo(
            builder.build(), "ow", requestBuilder.deviceInfo.getAppDescriptor(true))));
        return url.toString();
      }

      @Override
      protected void onPostExecute(Object result) {
        String url = (String) result;
        // Fallback that hides the overlay after 2500 ms even if the progress threshold was never
        // passed.
        loadingView.postDelayed(new Runnable() {
          @Override
          public void run() {
            DebugLog.log("Hide loading view because 2500 expired");
            if (!isReady() && loadingView.getVisibility() != View.GONE) {
              loadingView.setVisibility(View.GONE);
            }
          }
        }, 2500L);
        webView.loadUrl(url);
      }

    }.execute2(new Void[0]);
    return returnView;
  }

  static String encodeRequest(RpcWrapperProto.SignRequest.Builder request) {
    // Signs the request, then serializes the signed SignRequest to bytes before compressing them.
    byte[] bytes = ((RpcWrapperProto.SignRequest) rpcClient.sign(request).build()).toByteArray();
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    try {
      GZIPOutputStream out = new GZIPOutputStream(byteStream);
      out.write(bytes);
      out.flush();
      // close writes the GZIP trailer, so toByteArray after it holds the complete stream.
      out.close();
    } catch (Exception e) {
      // Ignored.
    }
    // URL-safe Base64 without padding or line wraps.
    return "data=" + Base64.encodeToString(byteStream.toByteArray(), 11);
  }

  private final class OfferWallChromeClient extends WebChromeClient {
    private int progressThreshold;

    OfferWallChromeClient() {
      RemoteSettings.Holder.getRemoteSettings();
      // The threshold comes from remote setting "ophs" with a default of 20; with 20, a progress
      // of 21 hides the overlay.
      progressThreshold = RemoteSettings.getInt("ophs", 20);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      if (progress > progressThreshold) {
        DebugLog.log("Hide loading view with progress " + progress);
        // The hide goes through UiThread.runOrPost and rechecks isReady and visibility, so
        // repeated progress calls hide the overlay only once.
        UiThread.runOrPost(new Runnable() {
          @Override
          public void run() {
            if (!isReady() && loadingView.getVisibility() != View.GONE) {
              loadingView.setVisibility(View.GONE);
            }
          }
        });
      }
      super.onProgressChanged(view, progress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      DebugLog.log("JS console message: " + consoleMessage.sourceId() + ":"
          + consoleMessage.lineNumber() + " - " + consoleMessage.message());
      // Returning true marks the console message as handled after it is logged.
      return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      DebugLog.log("JS alert: " + message);
      // Confirming at once means no alert dialog appears and the page's alert call returns.
      result.confirm();
      return true;
    }
  }

  @Override
  protected boolean isLoading() {
    // Back presses go to the WebView history first.
    if (webView.canGoBack()) {
      DebugLog.log("Backpress handled by webview");
      webView.goBack();
      return true;
    }
    DebugLog.log("Backpress propagated up");
    return false;
  }

  @Override
  protected void onShow() {
    DebugLog.log("offerwall onResume");
    PlatformCompat.getInstance().resumeWebView(webView);
  }

  @Override
  protected void onHide() {
    DebugLog.log("offerwall onPause");
    PlatformCompat.getInstance().pauseWebView(webView);
    if (jsInterface != null) {
      // Pending interface calls are cancelled while the page is paused.
      jsInterface.cancelPendingCalls();
    }
  }

  @Override
  protected void onDestroyView() {
    DebugLog.log("offerwall onDestroy");
    // Turning JavaScript off stops page scripts once the view is torn down.
    webView.getSettings().setJavaScriptEnabled(false);
  }

  @Override
  protected boolean isDataReady() {
    // True only for the sources in interstitialSources; null or any other source gives false.
    return interstitialSources.contains(source);
  }

  @Override
  protected String getName() {
    return "offerwall";
  }
}
