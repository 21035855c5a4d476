/*
 * Routes screen and event tracking through one lazily created AnalyticsTracker shared by all
 * callers; screen paths are posted to the tracker's handler instead of being sent inline.
 */
package adview;

import app.common.ActivityHooks;

public final class AdTracker {
   private static AnalyticsTracker tracker;

   /**
    * Synchronized so that concurrent first calls still create only one tracker.
    */
   public static synchronized AnalyticsTracker getTracker() {
      if (tracker == null) {
         tracker = new AnalyticsTracker();
      }
      return tracker;
   }

   public static void trackActivity(ActivityHooks activity) {
      // An activity class named MainActivity is tracked as "/MainActivity"; test mode skips
      // tracking.
      if (!activity.isTestMode()) trackPath("/" + activity.getClass().getSimpleName());
   }

   /** Posts tracking of the given path to the tracker's handler. */
   public static void trackPath(String path) {
      AnalyticsTracker tracker = getTracker();
      tracker.handler.post(new CustomDimensionTask(tracker, path));
   }

   public static void trackEvent(String category, String action, String label, long value) {
      getTracker().sendReferrer(category, action, label, value);
   }

}
