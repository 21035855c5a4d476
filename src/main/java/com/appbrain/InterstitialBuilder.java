package com.appbrain;

import android.content.Context;
import android.util.Log;

import appbrain.internal.AdUtils;
import appbrain.internal.InterstitialOptions;
import appbrain.internal.InterstitialPreloader;
import appbrain.internal.Throttling;

import app.common.AppBrainPrefs;
import app.common.LazyValue;
import app.common.Preconditions;
import app.common.Provider;

import scm.proto.PromotedAppsProto;

/**
 * A builder for interstitial ads.
 * <p/>
 * <ul>
 * <li>First create a builder with {@link #create()}.
 * <li>Then set your options by using the setter methods such as
 * {@link #setAdId(AdId)}.
 * <li>Use {@link #preload(Context)} to preload an ad.
 * <li>Use {@link #show(Context)} to show a preloaded ad.
 * </ul>
 */
public final class InterstitialBuilder {
  /**
   * The setters change these options in place, and the preloader reads them when it is built.
   */
  final AdOptions adOptions;
  // These two volatile fields are local for every builder object.
  volatile Runnable preloadCallback;
  public volatile boolean finishOnExit = true;

  /**
   * preloadCallback, finishOnExit and the listener are read when the preloader is built, so set
   * them before preload or show.
   */
  public final Provider<InterstitialPreloader> preloader = new LazyValue<InterstitialPreloader>(
      new Provider<InterstitialPreloader>() {
        @Override
        public InterstitialPreloader get() {
          InterstitialOptions options = new InterstitialOptions(adOptions);
          InterstitialListener listener = adOptions.listener;
          Throttling.Holder.getInstance();
          PromotedAppsProto.InterstitialEvent.EventTiming time = Throttling.defaultStartTiming();
          return new InterstitialPreloader(options, time, listener, preloadCallback,
              finishOnExit);
        }
      });

  private InterstitialBuilder(AdOptions adOptions) {
    this.adOptions = adOptions;
  }

  /**
   * @return a builder for an interstitial ad.
   */
  public static InterstitialBuilder create() {
    return new InterstitialBuilder(new AdOptions());
  }

  /**
   * Sets the ad id to be used with this interstitial.
   * 
   * @param adId The ad id to be used with this interstitial. Must be an
   *          interstitial ad id.
   */
  public InterstitialBuilder setAdId(AdId adId) {
    // A null adId is accepted and clears the id. A non-interstitial id is rejected and the
    // previous id is kept.
    if (adId != null && !adId.interstitial) {
      String message = "" + "Cannot set non-interstitial adId " + adId
          + " on InterstitialBuilder. AdId was not set.";
      Preconditions.fail(message);
      Log.e("AppBrain", message);
      return this;
    }
    adOptions.adId = adId;
    return this;
  }

  /**
   * Sets a listener for the interstitial.
   * 
   * @param listener The listener to be used with this interstitial.
   */
  public InterstitialBuilder setListener(InterstitialListener listener) {
    // A second call only logs an error, and the new listener still replaces the old one.
    if (adOptions.listener != null) {
      String message = "You should only call either setListener()"
          + " or setFinishOnExit() once";
      Log.e("AppBrain", message);
    }
    adOptions.listener = listener;
    return this;
  }

  /**
   * Sets the screen type for a preloaded interstitial ad.
   * 
   * @param screenType The screen type for the interstitial ad to be preloaded.
   */
  public InterstitialBuilder setScreenType(AdOptions.ScreenType screenType) {
    adOptions.screenType = screenType;
    return this;
  }

  /**
   * Sets the placement string.
   */
  public InterstitialBuilder setPlacement(String placement) {
    adOptions.setPlacement(placement);
    return this;
  }

  /**
   * Tells the InterstitialBuilder to preload an interstitial ad. To show your
   * preloaded ad, call {@link #show(Context)}.
   * 
   * @param context Context to be used to fire requests for fetching the ad.
   */
  public InterstitialBuilder preload(final Context context) {
    // Preloading waits until preferences are ready, so it may run after this method returns.
    AppBrainPrefs.getInstance().runWhenLoaded(new Runnable() {
      @Override
      public void run() {
        preloader.get().preloadInContext(context);
      }
    });
    return this;
  }

  /**
   * Will show an interstitial ad that was previously preloaded by
   * {@link #preload(Context)}.
   * 
   * @param context The current context.
   * @return true if the interstitial ad was shown, false if it was not.
   */
  public boolean show(Context context) {
    return preloader.get().showInterstitial(context, null, AdUtils.getDefaultScale(), null);
  }
}
