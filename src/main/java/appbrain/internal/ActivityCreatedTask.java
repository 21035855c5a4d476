/*
 * Runnable that handles an activity's creation for a ForegroundTracker, clearing any stored
 * background timestamp when the activity arrives with no bundle.
 */
package appbrain.internal;

import android.app.Activity;
import android.os.Bundle;

/** A task for activity creation.
 */
final class ActivityCreatedTask implements Runnable {
  final ForegroundTracker owner;
  final Activity activity;
  final Bundle bundle;

  ActivityCreatedTask(ForegroundTracker base, Activity activity, Bundle bundle) {
    this.owner = base;
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override
  public final void run() {
    new StringBuilder("onCreate: ")
        .append(activity)
        .append(", ")
        .append(bundle);
    // Only a null bundle clears the timestamp; a non-null bundle leaves any saved background time
    // in place.
    if (bundle == null) {
      ForegroundTracker.resetBackgroundTimestamp();
    }
  }
}
