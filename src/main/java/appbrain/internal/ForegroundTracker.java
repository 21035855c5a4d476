package appbrain.internal;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.common.SerialTaskQueue;

/**
 * Keeps track of the started activities and of the time the app was in the
 * background.
 */
class ForegroundTracker {
  private static final String TAG = "bj";
  final SerialTaskQueue tracker = new SerialTaskQueue();
  /**
   * Activities that have started and not yet stopped. When this set is empty, the app counts as
   * being in the background.
   */
  final Set<Activity> activities = new HashSet<>();

  /**
   * A stored value of zero means no background start is recorded. The preference is only written
   * when a timestamp is actually present.
   */
  static void resetBackgroundTimestamp() {
    ((RemoteSettings.Holder) null).ensureLoaded();
    SharedPreferences prefs = RemoteSettings.getPrefs();
    if (prefs.getLong("usrcmbtr_timestamp", 0) != 0) {
      prefs.edit().remove("usrcmbtr_timestamp").apply();
    }
  }
}
