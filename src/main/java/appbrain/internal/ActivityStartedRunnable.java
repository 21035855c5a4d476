/*
 * Wraps a SessionTracker and an Activity so that running it calls activityStarted for that
 * activity, using the pair captured at construction.
 */
package appbrain.internal;

import android.app.Activity;

final class ActivityStartedRunnable implements Runnable {
  final SessionTracker tracker;
  final Activity activity;

  ActivityStartedRunnable(SessionTracker tracker, Activity activity) {
    this.tracker = tracker;
    this.activity = activity;
  }

  @Override
  public final void run() {
    tracker.activityStarted(activity);
  }
}
