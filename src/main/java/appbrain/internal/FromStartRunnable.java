/*
 * When run, asks the shared InterstitialEvents instance to maybe show an interstitial for an
 * activity-start event, using a filter built with fromStart true so only matching events apply.
 */
package appbrain.internal;

import android.app.Activity;

import scm.proto.PromotedAppsProto;

final class FromStartRunnable implements Runnable {
  final OverlayTracker tracker;
  final Activity activity;

  FromStartRunnable(OverlayTracker tracker, Activity activity) {
    this.tracker = tracker;
    this.activity = activity;
  }

  @Override
  public void run() {
    InterstitialEvents eventManager = InterstitialEvents.getInstance();
    eventManager.maybeShowInterstitial(
        activity,
        PromotedAppsProto.InterstitialEvent.InterstitialEventType.ACTIVITY_STARTED,
        new OverlayTracker.ActivityEventFilter(activity, true));
  }
}
