/*
 * STAND-IN: Google Analytics (play-services-analytics), whose served versions either lack the
 * implementation (16.x/17.0.0) or need play-services-basement 8.4.0 (8.4.0). The called members
 * only: the hits the app's trackers send are dispatched to the list `dispatched` in place of the
 * analytics service.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleAnalytics {
  private static GoogleAnalytics instance;

  /** The hits sent, each with its tracker's values, in order. */
  public final List<Map<String, String>> dispatched = new CopyOnWriteArrayList<>();
  /** The campaign referrers received. */
  public final List<String> campaigns = new CopyOnWriteArrayList<>();
  int dispatchPeriodSeconds = 1800;

  private GoogleAnalytics() {
  }

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  public void setLocalDispatchPeriod(int seconds) {
    dispatchPeriodSeconds = seconds;
  }

  public Tracker newTracker(String trackingId) {
    return new Tracker(this, trackingId);
  }
}
