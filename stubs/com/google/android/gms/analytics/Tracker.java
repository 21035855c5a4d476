/* STAND-IN: Google Analytics' Tracker (see GoogleAnalytics): sends hits with its own fields. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
  private final GoogleAnalytics analytics;
  private final Map<String, String> fields = new HashMap<String, String>();
  boolean advertisingIdCollection;

  Tracker(GoogleAnalytics analytics, String trackingId) {
    this.analytics = analytics;
    fields.put("&tid", trackingId);
  }

  public void enableAdvertisingIdCollection(boolean enabled) {
    advertisingIdCollection = enabled;
  }

  public void set(String key, String value) {
    fields.put(key, value);
  }

  public void send(Map<String, String> hit) {
    Map<String, String> sent = new HashMap<String, String>(fields);
    sent.putAll(hit);
    // Only kept in memory, where the real tracker dispatches the hit to Analytics.
    analytics.hits.add(sent);
  }
}
