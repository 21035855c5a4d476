/*
 * Runnable run when an activity stops. It removes the activity from the tracker's started set and,
 * once that set is empty, stores the current time as the moment the app went to the background.
 */
package appbrain.internal;

import android.app.Activity;
import android.content.SharedPreferences;

/** A task for activity stopped.
 */
final class ActivityStoppedTask implements Runnable {
  final ForegroundTracker owner;
  final Activity activity;

  ActivityStoppedTask(ForegroundTracker base, Activity activity) {
    this.owner = base;
    this.activity = activity;
  }

  @Override
  public final void run() {
    new StringBuilder("onStop: ").append(activity);
    owner.activities.remove(activity);
    if (owner.activities.isEmpty()) {
      ((RemoteSettings.Holder) null).ensureLoaded();
      SharedPreferences prefs = RemoteSettings.getPrefs();
      // Writes only when no timestamp exists, so an earlier background time is kept.
      if (prefs.getLong("usrcmbtr_timestamp", 0) == 0) {
        // Activity is in the background. Save a timestamp.
        prefs.edit().putLong("usrcmbtr_timestamp", System.currentTimeMillis()).apply();
      }
    }
  }
}
