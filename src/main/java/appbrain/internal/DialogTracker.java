package appbrain.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.common.AppContext;
import app.common.UiThread;

import appbrain.internal.mediation.MediatedInterstitial;
import appbrain.internal.mediation.ShowTimeout;
import appbrain.internal.mediation.MediatedInterstitialLoader;
import appbrain.internal.mediation.MediationError;
import appbrain.internal.mediation.MediationEventsService;

import com.appbrain.AppBrainActivity;
import com.appbrain.InterstitialListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import scm.proto.PromotedAppsProto.OfferWallSource;

/**
 * Opens the SDK's screen (the offer wall) in AppBrainActivity, and keeps an interstitial from
 * opening over a dialog of the SDK that is showing.
 */
public final class DialogTracker {
  private static WeakReference<Dialog> shownDialog = new WeakReference<Dialog>(null);

  private DialogTracker() {
  }

  static void register(Dialog dialog) {
    shownDialog = new WeakReference<Dialog>(dialog);
  }

  /**
   * Opens the screen for the interstitial; with the given probability skipChance it is the offer
   * wall as such. Unless ignoreThrottler, nothing opens while a dialog of the SDK is showing.
   * When the mediated loader has selected an interstitial, its network shows that one instead;
   * if the network can't, the waterfall is torn down and the screen opens after all.
   */
  static void show(Activity activity, boolean ignoreThrottler, InterstitialOptions options,
      InterstitialListener listener, MediatedInterstitialLoader mediated, double skipChance,
      OfferWallSource forcedSource) {
    MediatedInterstitial selected = mediated == null ? null : mediated.interstitials.selected;
    if (selected != null) {
      mediated.interstitials.shown = true;
      MediationEventsService.getInstance().onHidden(mediated.mediationId);
      selected.state = MediatedInterstitial.InterstitialState.OPENING;
      UiThread.postToMainDelayed(new ShowTimeout(selected), selected.showTimeoutMillis);
      if (selected.adapter.show()) {
        return;
      }
      selected.onOpenFailed(MediationError.ERROR);
    }
    int aid = AppBrainScreenEvents.registerListener(listener);
    Dialog dialog = shownDialog.get();
    if (!ignoreThrottler && dialog != null && dialog.isShowing()) {
      AppBrainScreenEvents.dispatchEvent(aid, AppBrainScreenEvents.EventType.CREATION_FAILED);
      return;
    }
    OfferWallSource source = forcedSource;
    if (source == null) {
      source = Math.random() < skipChance
          ? OfferWallSource.SKIPPED_INTERSTITIAL : OfferWallSource.INTERSTITIAL;
    }
    Bundle args = new Bundle();
    args.putInt("aid", aid);
    args.putSerializable("intlop", options);
    args.putInt("src", source.number);
    AppBrainActivity.launch(activity, args);
  }

  /** The offer wall as such, opened from a banner or a link. */
  static final class OfferWallRequest {
    final InterstitialOptions options;
    final OfferWallSource source;
    /** The banner's layout choices, or -1. */
    int bannerFlags = -1;
    boolean fromBanner;

    OfferWallRequest(InterstitialOptions options, OfferWallSource source) {
      this.options = options;
      this.source = source;
    }
  }

  static void show(Activity activity, OfferWallRequest request) {
    Bundle args = new Bundle();
    args.putInt("aid", -1);
    args.putSerializable("intlop", request.options);
    args.putInt("src", request.source.number);
    if (request.bannerFlags != -1) {
      args.putInt("bt", request.bannerFlags);
    }
    if (request.fromBanner) {
      args.putBoolean("bo", true);
    }
    AppBrainActivity.launch(activity, args);
  }

  /** The text as a URL parameter; null stays null. */
  static String encode(String text) {
    try {
      return text == null ? null : URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  static Context wrapContext(Activity activity) {
    return activity;
  }

  static ScreenController createScreen(ScreenController.ScreenHost host) {
    return new OfferWallView(host);
  }

  static boolean hasInternet() {
    ConnectivityManager cm = (ConnectivityManager) AppContext.get()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /** The screen's view, centred in a frame. */
  static View wrapInContainer(View view) {
    FrameLayout container = new FrameLayout(view.getContext());
    container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    return container;
  }

  /** The content with the loading view centred over it. */
  static View wrapWithLoadingView(View content, View loadingView) {
    FrameLayout frame = new FrameLayout(content.getContext());
    frame.addView(content, FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    frame.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    return frame;
  }
}
