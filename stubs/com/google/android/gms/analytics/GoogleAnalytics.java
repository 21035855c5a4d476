/*
 * STAND-IN: Google Analytics (play-services-analytics), a remote analytics service. The served
 * 8.4.0 needs play-services-basement 8.4.0, and the build has 17.0.0 (play-services-ads-lite), with
 * which it can't start. Hits are kept in memory, in the order sent, and go nowhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleAnalytics {
  private static GoogleAnalytics instance;

  /** The hits sent by all trackers. */
  public final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();
  /** The install referrers received (CampaignTrackingReceiver). */
  public final List<String> campaigns = new CopyOnWriteArrayList<String>();

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  public void setLocalDispatchPeriod(int seconds) {
    // Hits are kept at once; there is nothing to dispatch.
  }

  public Tracker newTracker(String trackingId) {
    return new Tracker(this, trackingId);
  }
}
