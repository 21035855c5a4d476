/*
 * Runnable run when an activity starts. It reads the background timestamp saved in preferences,
 * works out how long the app was away, adds the activity to the tracker's started set and clears
 * the timestamp. Unless the activity was restored, it then asks InterstitialEvents whether to show
 * a USER_COMEBACK interstitial, passing only events whose comeback time the absence meets.
 */
package appbrain.internal;

import android.app.Activity;
import android.content.SharedPreferences;

import scm.proto.PromotedAppsProto;

/** A task for activity started.
 */
final class ActivityStartedTask implements Runnable {
  final ForegroundTracker owner;
  final Activity activity;
  final boolean wasRestored;

  ActivityStartedTask(ForegroundTracker base, Activity activity,
                      boolean wasRestored) {
    this.owner = base;
    this.activity = activity;
    this.wasRestored = wasRestored;
  }

  @Override
  public final void run() {
    new StringBuilder("onStart: ").append(activity);
    ((RemoteSettings.Holder) null).ensureLoaded();
    SharedPreferences prefs = RemoteSettings.getPrefs();
    long bgTime = prefs.getLong("usrcmbtr_timestamp", 0);
    long timeElapsed = 0;
    // A zero timestamp means none was saved, so elapsed stays 0 and no comeback event can pass the
    // filter below, whose minimum is at least 5000 ms.
    if (bgTime != 0) {
      timeElapsed = System.currentTimeMillis() - bgTime;
      new StringBuilder("Time in background: ")
          .append(timeElapsed / 1000.0)
          .append(" sec.");
    }
    owner.activities.add(activity);
    ForegroundTracker.resetBackgroundTimestamp();

    if (!wasRestored) {
      // Copied into a final local so the anonymous filter can capture it.
      final long elapsed = timeElapsed;
      InterstitialEvents.getInstance().maybeShowInterstitial(
          activity, PromotedAppsProto.InterstitialEvent.InterstitialEventType.USER_COMEBACK,
          new InterstitialEvents.EventFilter() {
            @Override
            public boolean accept(PromotedAppsProto.InterstitialEvent event) {
              // A valueCase_ of 2 selects the event's comeback params; any other case falls back
              // to the default instance.
              PromotedAppsProto.InterstitialEvent.UserComebackParams p = event.valueCase_ == 2
                  ? (PromotedAppsProto.InterstitialEvent.UserComebackParams) event.value_
                  : PromotedAppsProto.InterstitialEvent.UserComebackParams.getDefaultInstance();
              // Floor of 5000 ms: with comebackTime_ 2000 the app must still have been away 5 s,
              // and with 8000 it needs 8 s.
              long minTime = Math.max(p.comebackTime_, 5000);
              return elapsed >= minTime;
            }
          });
    }
  }
}
