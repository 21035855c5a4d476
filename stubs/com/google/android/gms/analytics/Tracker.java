/* STAND-IN: Google Analytics' tracker (see GoogleAnalytics). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
  private final GoogleAnalytics analytics;
  private final Map<String, String> values = new HashMap<>();

  Tracker(GoogleAnalytics analytics, String trackingId) {
    this.analytics = analytics;
    values.put("&tid", trackingId);
  }

  /** Sets a value sent with every later hit, e.g. "&cd", the screen name. */
  public synchronized void set(String key, String value) {
    values.put(key, value);
  }

  public void enableAdvertisingIdCollection(boolean enabled) {
    set("&ate", enabled ? "1" : "0");
  }

  public synchronized void send(Map<String, String> params) {
    Map<String, String> hit = new HashMap<>(values);
    hit.putAll(params);
    analytics.dispatched.add(hit);
  }
}
