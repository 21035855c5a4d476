/*
 * Holds a filter that decides whether an interstitial event applies to one activity.
 */
package appbrain.internal;

import android.app.Activity;

import scm.proto.PromotedAppsProto;

final class OverlayTracker {
  boolean active;

  static final class ActivityEventFilter implements InterstitialEvents.EventFilter {
    private final String activityClassName;
    private final boolean fromStart;

    ActivityEventFilter(Activity activity, boolean fromStart) {
      this.activityClassName = activity.getClass().getName();
      this.fromStart = fromStart;
    }

    @Override
    public boolean accept(PromotedAppsProto.InterstitialEvent e) {
      // The event's enabled_ flag must equal fromStart before the name is even checked.
      if (fromStart != e.getActivityStartedParams().enabled_) {
        return false;
      }
      // String.matches needs the whole fully qualified class name to match the name_ regex.
      return activityClassName.matches(
          e.getActivityStartedParams().name_);
    }
  }
}
