package appbrain.internal;

import android.content.SharedPreferences;

import scm.proto.PromotedAppsProto.InterstitialEvent.EventTiming;

/**
 * Spaces out interstitial loads and shows: each must come at least millis * scale after the last
 * one of its kind. The ad server sets the timing; without it nothing is held back.
 */
public final class Throttling {
  public static final class Holder {
    private static final Throttling instance = new Throttling();

    public static Throttling getInstance() {
      return instance;
    }
  }

  /** The timing of interstitials that the ad server sets. */
  public static EventTiming defaultStartTiming() {
    return EventTiming.newBuilder()
        .setMillis(RemoteSettings.getLong2("intms", 0))
        .setScale(RemoteSettings.getDouble("intscale", 1))
        .build();
  }

  /**
   * Returns whether the interval of the timing has passed since the time stored under the key, and
   * if so stores now. A null timing holds nothing back.
   */
  public static synchronized boolean checkThrottle(String key, EventTiming timing) {
    if (timing == null) {
      return true;
    }
    SharedPreferences prefs = RemoteSettings.getPrefs();
    long now = System.currentTimeMillis();
    long last = Math.min(now, prefs.getLong(key, 0));
    if (now - last < timing.millis_ * timing.scale_) {
      return false;
    }
    prefs.edit().putLong(key, now).apply();
    return true;
  }

  /** Returns whether a show is allowed now; lastPreloadTime is 0 for a show without preload. */
  public boolean allowShow(EventTiming timing, long lastPreloadTime) {
    return checkThrottle("last_intshow_time", timing);
  }
}
