package appbrain.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import appbrain.internal.mediation.AdIdSet;
import appbrain.internal.mediation.MediatedInterstitialLoader;

import app.common.AppBrainPrefs;
import app.common.Preconditions;
import app.common.UiThread;

import com.appbrain.AdId;
import com.appbrain.InterstitialListener;

import scm.proto.PromotedAppsProto;

/**
 * AppBrain interstitial preloading logic.
 */
public class InterstitialPreloader {
  private static final String logTag = "InterstitialPreloader";

  /**
   * Backoffs are static, so all preloaders with the same ad id share them. showBackoff is set when
   * the load throttle refuses and cleared when it allows; loadBackoff is set by a failed mediated
   * load and cleared by a successful one.
   */
  private static final BackoffTracker<AdId> showBackoff = new BackoffTracker<AdId>();
  private static final BackoffTracker<AdId> loadBackoff = new BackoffTracker<AdId>();

  private final InterstitialOptions options;
  private final PromotedAppsProto.InterstitialEvent.EventTiming throttlingParams;

  /**
   * Callback run when showing fails or the interstitial is dismissed.
   */
  private final Runnable failureCallback;

  /**
   * InterstitialListener that the client provides.
   */
  final InterstitialListener listener;

  /**
   * NULL unless a mediated interstitial is being preloaded.
   */
  private appbrain.internal.mediation.MediatedInterstitialLoader mediatedInterstitial;

  /**
   * Wraps the client listener; replaced on every load so that events of earlier loads are ignored.
   */
  private InterstitialListener wrappedListener;

  private final boolean mediationEnabled;

  /**
   * Activity, only known once a context has been passed to preloadInContext() or showInterstitial().
   */
  private Activity activity;

  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * A single Runnable instance, so that setState() can cancel it with removeCallbacks() on every
   * transition.
   */
  private final Runnable scheduledPreload = new Runnable() {
    @Override public void run() {
      onScheduledPreload();
    }
  };

  /**
   * Whether preload() has been called.
   */
  private boolean preloadPending;

  private static enum State {
    /**
     * preloadInContext() and showInterstitial() will result in loading.
     */
    CLOSED,

    /**
     * An interstitial is currently loading. preload() will do nothing and
     * showInterstitial() will refuse to show.
     */
    PRELOADING,

    /**
     * Loading has succeeded. Client may call showInterstitial(), which will
     * show the interstitial immediately.
     */
    PRELOADED,

    /**
     * A backoff is active, so a new preload has been scheduled for when it
     * expires. Another preload call will not have any effect.
     */
    PRELOAD_SCHEDULED,

    /**
     * The interstitial is showing after a successful preload.
     */
    SHOWING,

    /**
     * The interstitial is showing, but it was not preloaded before
     * showInterstitial() was called.
     */
    SHOWING_WITHOUT_PRELOAD,

    /**
     * The interstitial is showing and preload() was called meanwhile. When the
     * interstitial is dismissed, a new preload will be started.
     */
    SHOWING_WITH_PENDING_PRELOAD
  }

  private State state = State.CLOSED;

  public InterstitialPreloader(InterstitialOptions options,
      PromotedAppsProto.InterstitialEvent.EventTiming throttlingParams,
      final InterstitialListener listener, Runnable failureCallback, boolean mediationEnabled) {
    this.options = options;
    this.throttlingParams = throttlingParams;
    this.failureCallback = failureCallback;
    this.listener = listener;
    this.mediationEnabled = mediationEnabled;
  }

  /**
   * Preloads the interstitial, trying to set it up so that it can be quickly
   * shown when {@link #showInterstitial} is called.
   *
   * @param context the context
   * @see #showInterstitial
   */
  public synchronized void preloadInContext(Context context) {
    updateActivity(context);
    preload();
  }

  /**
   * Checks whether the interstitial can be shown and then shows it in the
   * given activity on the UI thread. If a preload already happened and an
   * interstitial is ready to be shown then it will be shown almost instantly.
   * Otherwise, the loading will happen now.
   *
   * @param context the context
   * @param showThrottlingParams the throttling parameters for showing, may be null
   */
  public synchronized boolean showInterstitial(
      Context context, PromotedAppsProto.InterstitialEvent.EventTiming showThrottlingParams,
      double skipChance, PromotedAppsProto.OfferWallSource forcedOfferWallSource) {
    updateActivity(context);
    Log.d(logTag, "showInterstitial, skipChance: " + skipChance
        + ", forcedOfferWallSource: " + forcedOfferWallSource + ", showThrottlingParams: "
        + showThrottlingParams);
    boolean allowShow = true;
    boolean mustShow = false;
    if (state == State.PRELOADING || state == State.PRELOAD_SCHEDULED) {
      // Preloading is still in progress, don't show.
      Log.println(Log.INFO, "AppBrain", "Interstitial is still preloading.");
      allowShow = false;
    } else {
      if (isShowing()) {
        Log.println(Log.INFO, "AppBrain", "Interstitial is already showing.");
        allowShow = false;
      } else {
        long preloadDelay = getPreloadDelay();
        if (preloadDelay > 0) {
          Log.println(Log.INFO, "AppBrain",
              "Interstitial will be ready again in " + (preloadDelay / 1000.0) + " sec.");
          allowShow = false;
        } else {
          // True only for an interstitial that was already preloaded; this selects SHOWING rather
          // than SHOWING_WITHOUT_PRELOAD.
          mustShow = state == State.PRELOADED;
          if (!mustShow) {
            Log.println(Log.INFO, "AppBrain", "Interstitial is not yet preloaded. Preloading now.");
            // With no preload before this show, 0 is passed as the preload time to allowShow()
            // below.
            lastPreloadTime = 0;
            // Returns false and reports NO_FILL when throttled; otherwise the state is PRELOADED
            // and a new wrapped listener is in place.
            allowShow = loadAd();
          }
        }
      }
    }
    if (allowShow) {
      // Every path that allows showing has gone through resetListener(), either in loadAd() or in
      // the mediated preload.
      Preconditions.checkArgument(wrappedListener != null,
          "Wrapped listener should always be initialized");

      // Without mediation, the throttling decides whether showing is allowed.
      if (mediatedInterstitial == null) {
        allowShow = Throttling.Holder.getInstance().allowShow(showThrottlingParams, lastPreloadTime);
      }
    }
    if (allowShow) {
      setState(mustShow ? State.SHOWING : State.SHOWING_WITHOUT_PRELOAD);
      // Fields are copied into finals so the posted runnable uses the values from this call, even
      // if a later load replaces them.
      final Activity activity = this.activity;
      // Passing explicit show parameters marks the show as not subject to the dialog's own
      // throttler.
      final boolean ignoreThrottler = showThrottlingParams != null;
      final InterstitialOptions options = this.options;
      final InterstitialListener wrappedListener = this.wrappedListener;
      final MediatedInterstitialLoader mediatedInterstitial = this.mediatedInterstitial;
      final double skipChanceValue = skipChance;
      final PromotedAppsProto.OfferWallSource sourceValue = forcedOfferWallSource;
      UiThread.postToMain(new Runnable() {
        @Override public void run() {
          DialogTracker.show(activity, ignoreThrottler, options, wrappedListener,
              mediatedInterstitial, skipChanceValue, sourceValue);
        }
      });
    } else {
      // Every refused show runs the failure callback.
      notifyShowFailed();
    }
    return allowShow;
  }

  private void preload() {
    // Set before the state checks, so a preload request made while showing unpreloaded is
    // remembered; onInterstitialDismissed() then forces a new preload.
    preloadPending = true;
    if (state == State.PRELOADING || state == State.PRELOADED || state == State.PRELOAD_SCHEDULED
        || state == State.SHOWING_WITH_PENDING_PRELOAD) {
      Log.println(Log.WARN, "AppBrain", "Interstitial already preloaded, ignoring preload");
      return;
    }
    if (state == State.SHOWING || state == State.SHOWING_WITHOUT_PRELOAD) {
      // Preload once the interstitial is closed.
      Log.println(Log.INFO, "AppBrain",
          "Interstitial is showing, preload is scheduled for when interstitial is closed.");
      setState(State.SHOWING_WITH_PENDING_PRELOAD);
      return;
    }
    long preloadDelay = getPreloadDelay();
    if (preloadDelay > 0) {
      Log.println(Log.INFO, "AppBrain", "Scheduling preload in " + (preloadDelay / 1000.0) + " sec.");
      setState(State.PRELOAD_SCHEDULED);
      // setState() above has already removed any earlier scheduled runnable, so at most one
      // delayed preload is pending.
      handler.postDelayed(scheduledPreload, preloadDelay);
      return;
    }

    // Recorded when the attempt starts, not when it completes.
    lastPreloadTime = System.currentTimeMillis();
    AdId interstitialId = InterstitialOptions.checkInterstitialId(options.adId);
    boolean shouldMediate = mediationEnabled
        && AdIdSet.getInstance().contains(interstitialId);
    if (shouldMediate) {
      // The state is set first so that callbacks from the new loader find PRELOADING.
      setState(State.PRELOADING);
      // Create a new listener to make sure events from previous mediated ads won't
      // reach the current listener.
      resetListener();

      // The loader reports through the fresh wrapped listener; its events count only while that
      // listener stays current.
      mediatedInterstitial = MediatedInterstitialLoader.create(
          activity, interstitialId, wrappedListener);
      MediatedInterstitialLoader localLoader = mediatedInterstitial;
      AppBrainPrefs prefs = AppBrainPrefs.getInstance();
      prefs.runWhenLoaded(localLoader.setMediationAdRequestCallback);
    } else {
      loadAd();
    }
  }

  /**
   * Must be called within sync(this), wrappedListener.onAdShown already called.
   */
  private synchronized boolean onInterstitialLoaded(InterstitialListener listener) {
    // Drops callbacks from listeners that a later resetListener() has replaced, so events of
    // earlier loads never change state.
    if (listener != this.wrappedListener) {
      return false;
    }

    if (state != State.PRELOADING) {
      Preconditions.fail("Unexpected state in onInterstitialLoaded: " + state);
      return false;
    }
    Preconditions.checkArgument(this.mediatedInterstitial != null,
        "wrappedListener.onAdLoaded() should only be called when mediating");
    loadBackoff.remove(options.adId);
    setState(State.PRELOADED);
    return true;
  }

  /**
   * Must be called within sync(this), wrappedListener.onAdError already called.
   */
  private synchronized boolean onInterstitialFailedToLoad(InterstitialListener listener) {
    if (listener != this.wrappedListener) {
      return false;
    }
    // Happens with mediation.
    if (isShowing()) {
      // A mediated load can report an error after showing has begun; it is handled as a dismissal
      // so the state goes back to CLOSED.
      Log.println(Log.WARN, "AppBrain", "Interstitial loading error while showing");
      return onInterstitialDismissed(listener);
    }
    if (state != State.PRELOADING) {
      Preconditions.fail("Unexpected state in onInterstitialFailedToLoad: " + state);
      return false;
    }
    Preconditions.checkArgument(this.mediatedInterstitial != null,
        "wrappedListener.onAdFailedToLoad() should only be called when mediating");
    // A failed load starts a backoff, so the next preload is scheduled after it instead of
    // starting at once.
    loadBackoff.recordAttempt(options.adId);
    setState(State.CLOSED);
    return true;
  }

  /**
   * Must be called within sync(this), wrappedListener.onAdClicked already called.
   */
  private synchronized boolean onInterstitialPresented(InterstitialListener listener) {
    if (listener != this.wrappedListener) {
      return false;
    }
    return Preconditions.checkArgument(isShowing(),
        "Unexpected state in onInterstitialPresented: " + state);
  }

  /**
   * Must be called within sync(this), wrappedListener.onAdClosed already called.
   */
  private synchronized boolean onInterstitialClick(InterstitialListener listener) {
    if (listener != this.wrappedListener) {
      return false;
    }
    return Preconditions.checkArgument(isShowing(),
        "Unexpected state in onInterstitialClick: " + state);
  }

  /**
   * Must be called within sync(this), wrappedListener.onAdReady already called.
   */
  private synchronized boolean onInterstitialDismissed(InterstitialListener listener) {
    if (listener != this.wrappedListener) {
      return false;
    }
    if (!isShowing()) {
      Preconditions.fail("Unexpected state in onInterstitialDismissed: " + state);
      return false;
    }
    // Captured before setState(CLOSED) overwrites it; preload() only gets past its checks once the
    // state is CLOSED.
    State prevState = this.state;
    setState(State.CLOSED);
    if (prevState == State.SHOWING_WITH_PENDING_PRELOAD) {
      preload();
    } else if (prevState == State.SHOWING_WITHOUT_PRELOAD && preloadPending) {
      Log.println(Log.WARN, "AppBrain",
          "Preloaded InterstitialBuilder is being reused unpreloaded, forcing preload now.");
      preload();
    }
    return true;
  }

  private synchronized void onScheduledPreload() {
    // setState() cancels this runnable on every transition, so it should only run while the state
    // is still PRELOAD_SCHEDULED.
    if (state != State.PRELOAD_SCHEDULED) {
      Preconditions.fail("Unexpected state in onScheduledPreload: " + state);
      return;
    }
    // Goes through CLOSED so that preload() passes its state checks and looks at the backoff
    // again.
    setState(State.CLOSED);
    preload();
  }

  /**
   * Returns the number of milliseconds until the next preload is allowed, or
   * a value of at most 0 if no backoff is active for the interstitial id.
   */
  private long getPreloadDelay() {
    // The longer of the two backoffs wins. For example, with 0 ms left on showBackoff and 1500 ms
    // on loadBackoff, the delay is 1500 ms. A value of 0 or less means preloading may start now.
    return Math.max(showBackoff.remainingBackoff(options.adId),
        loadBackoff.remainingBackoff(options.adId));
  }

  private long lastPreloadTime;

  private boolean loadAd() {
    Throttling.Holder.getInstance();
    // Load throttling uses the constructor's parameters and the "last_intload_time" key.
    boolean canLoadAd = Throttling.checkThrottle("last_intload_time", throttlingParams);
    if (!canLoadAd) {
      setState(State.CLOSED);
      resetListener();
      // A refused load starts a show backoff, which delays the next preload through
      // getPreloadDelay().
      showBackoff.recordAttempt(options.adId);
      if (listener != null) {
        UiThread.postToMain(new Runnable() {
          @Override
          public void run() {
            listener.onAdError(InterstitialListener.InterstitialError.NO_FILL);
          }
        });
      }
      return false;
    }
    // Without mediation nothing loads asynchronously, so a passed throttle check means preloaded
    // at once.
    setState(State.PRELOADED);
    // resetListener() destroys any mediated loader and nulls the field, so after this path
    // showInterstitial() applies throttling.
    resetListener();
    showBackoff.remove(options.adId);
    if (listener != null) {
      UiThread.postToMain(new Runnable() {
        @Override
        public void run() {
          listener.onAdShown();
        }
      });
    }
    return true;
  }

  private boolean isShowing() {
    return state == State.SHOWING || state == State.SHOWING_WITHOUT_PRELOAD
        || state == State.SHOWING_WITH_PENDING_PRELOAD;
  }

  private void setState(State state) {
    Log.d(logTag, "Changing state from " + this.state + " to " + state);
    // Any transition cancels a pending scheduled preload.
    handler.removeCallbacks(scheduledPreload);
    this.state = state;
  }

  private void updateActivity(Context context) {
    Activity activity = UiThread.findActivity(context);
    // A preloader is bound to one activity; once set, every later context must resolve to that
    // same activity.
    Preconditions.checkArgument(this.activity == null || this.activity == activity,
        "InterstitialBuilder used with multiple activities");
    this.activity = activity;
  }

  /**
   * Creates a new wrappedListener, to make sure events from previous mediated ads won't
   * reach the wrappedListener.
   */
  private void resetListener() {
    // Each callback first runs the synchronized state handler and forwards to the client only when
    // that handler accepts the event.
    InterstitialListener l = new InterstitialListener() {
      @Override
      public void onAdShown() {
        if (onInterstitialLoaded(this) && listener != null) {
          listener.onAdShown();
        }
      }

      @Override
      public void onAdError(InterstitialError error) {
        if (onInterstitialFailedToLoad(this) && listener != null) {
          listener.onAdError(error);
        }
      }

      @Override
      public void onAdClicked() {
        if (onInterstitialPresented(this) && listener != null) {
          listener.onAdClicked();
        }
      }

      @Override
      public void onAdClosed() {
        if (onInterstitialClick(this) && listener != null) {
          listener.onAdClosed();
        }
      }

      @Override
      public void onAdReady(boolean shown) {
        InterstitialListener curListener = listener;
        if (onInterstitialDismissed(this)) {
          if (curListener != null) {
            curListener.onAdReady(shown);
          }
          // Dismissal also runs the failure callback.
          notifyShowFailed();
        }
      }
    };
    wrappedListener = l;
    // The previous mediated loader is destroyed so it can neither deliver events nor hold
    // resources.
    if (mediatedInterstitial != null) {
      mediatedInterstitial.destroy();
      mediatedInterstitial = null;
    }
  }

  /**
   * Runs the client's failure callback on the UI thread.
   */
  private void notifyShowFailed() {
    // The failure callback is optional.
    if (failureCallback != null) {
      UiThread.postToMain(failureCallback);
    }
  }
}
