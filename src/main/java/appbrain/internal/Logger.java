package appbrain.internal;

import app.common.Callback;

/** Hooks the app sets to hear of the SDK's ads. */
final class Logger {
  private Logger() {
  }

  /** Told, when an interstitial closes, whether it was clicked. */
  static volatile Callback<Boolean> clickListener;
}
