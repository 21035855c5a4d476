/*
 * Measures foreground time from activity start and stop calls. A session runs while at least one
 * activity is started. Foreground time adds to the session total and to a persisted lifetime
 * total. A gap of more than 30 minutes after the last stop begins a new session. fillStats copies
 * these figures into an AppDescriptor builder only once started is set, and all state changes
 * happen under the object's lock.
 */
package appbrain.internal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.common.SerialTaskQueue;
import scm.proto.AppDescriptors;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of when the user is on screens of the app.
 */
public final class SessionTracker {
  /**
   * Holds the currently started activities; only the transitions between empty and non-empty
   * matter.
   */
  private final Set<Activity> activities = new HashSet<Activity>();
  volatile boolean started;
  final SerialTaskQueue stats = new SerialTaskQueue();
  /**
   * Uses wall-clock time, unlike lastResumed and lastPaused, which use elapsed realtime.
   */
  private long sessionStart;
  private long sessionTotal;
  /**
   * A value of -1 means not currently resumed or not paused since the last start.
   */
  private long lastResumed = -1L;
  private long lastPaused = -1L;

  final synchronized void activityStarted(Activity activity) {
    boolean wasnt = !hasActivities();
    activities.add(activity);
    if (wasnt) {
      long now = SystemClock.elapsedRealtime();
      // A sessionStart of 0 means no session yet, or one cleared by fillStats after expiry.
      if (sessionStart == 0L || isSessionExpired(now)) {
        // New session started.
        sessionStart = System.currentTimeMillis();
        sessionTotal = 0;
      }
      lastResumed = now;
      lastPaused = -1;
    }
  }

  final synchronized void activityStopped(Activity activity) {
    boolean was = hasActivities();
    activities.remove(activity);
    if (was && !hasActivities()) {
      long now = SystemClock.elapsedRealtime();
      accumulateTime(now);
      lastResumed = -1;
      lastPaused = now;
    }
  }

  public final synchronized void fillStats(
      AppDescriptors.AppDescriptor.AppDescriptorBuilder appDescriptorBuilder) {
    if (!started) {
      return;
    }
    long now = SystemClock.elapsedRealtime();
    if (hasActivities()) {
      // Counts time up to now and moves lastResumed forward, so repeated calls do not
      // double-count.
      accumulateTime(now);
    } else if (isSessionExpired(now)) {
      sessionStart = 0;
      sessionTotal = 0;
    }
    appDescriptorBuilder.setSessionStart(sessionStart);
    appDescriptorBuilder.setSessionTotal(sessionTotal);
    ((RemoteSettings.Loader) null).ensureLoaded();
    SharedPreferences prefs = RemoteSettings.getPrefs();
    long total = prefs.getLong("sest_totta", 0L);
    appDescriptorBuilder.setTotalTime(total);
  }

  private boolean hasActivities() {
    return !activities.isEmpty();
  }

  private boolean isSessionExpired(long nowMillis) {
    // Example: paused at 1,000,000 ms, now 2,900,000 ms; 1,000,000 is below 2,900,000 − 1,800,000
    // = 1,100,000, so the session has expired.
    return lastPaused != -1 && lastPaused < nowMillis - 30L * 60 * 1000;
  }

  private void accumulateTime(long now) {
    // Relies on lastResumed having been set when the first activity started.
    long delta = now - lastResumed;
    sessionTotal += delta;
    long total = 0;
    ((RemoteSettings.Loader) null).ensureLoaded();
    SharedPreferences prefs = RemoteSettings.getPrefs();
    total = prefs.getLong("sest_totta", 0);
    total += delta;
    // The lifetime total is read, increased and written back while this object's lock is held.
    prefs.edit().putLong("sest_totta", total).apply();
    lastResumed = now;
  }
}
