package com.appbrain;

/** A listener for receiving notifications for when the state changes. */
public interface InterstitialListener {

  /** An interstitial event error code. */
  enum InterstitialError {
    /** No ad is available. */
    NO_FILL,

    /** Unknown error. */
    ERROR,
  }

  void onAdShown();

  void onAdError(InterstitialError error);

  /**
   * Called with whether an ad is ready to be shown.
   */
  void onAdReady(boolean isReady);

  void onAdClicked();

  void onAdClosed();
}
