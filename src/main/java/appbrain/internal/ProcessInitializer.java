/*
 * Sets up the SDK only in the app's main process: it loads package names, hooks screen and click
 * tracking, and configures the feedback dialogs once preferences load. It then shows a stored
 * overlay on the activity behind the context. If that activity accepts listeners, the overlay is
 * checked on every resume and whenever UpdateChecker runs its listeners while the activity is
 * resumed; otherwise it is tried once right away.
 */
package appbrain.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import app.common.ActivityHooks;
import app.common.ActivityDelegate;
import app.common.AppBrainPrefs;
import app.common.Callback;
import app.common.UiThread;
import app.common.UpdateChecker;

import adview.AdTracker;

import com.appbrain.AppBrainActivity;

import java.util.List;

/**
 * Initialization that runs in the main process of the app.
 */
public final class ProcessInitializer {

  public static void initForMainProcess(Context context) {
    // Other processes of the app skip all setup.
    if (!isMainProcess(context)) {
      return;
    }
    PackageNames.getInstance().initialize(context);
    setupTracking();
    initConfig();
    Activity activity = UiThread.findActivity(context);
    if (activity == null) {
      return;
    }
    // No overlay is shown over the SDK's own activity.
    if (activity instanceof AppBrainActivity) {
      return;
    }
    // Hooked activities re-check the overlay on each resume; other activities get a single attempt
    // now.
    if (activity instanceof ActivityHooks) {
      ((ActivityHooks) activity).addListener(new ActivityListener(activity));
    } else {
      OverlayHandler.showStoredOverlay(activity);
    }
  }

  private static final class ActivityListener implements ActivityDelegate.Event,
      Runnable {

    Activity activity;

    public ActivityListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onActivityResumed() {
      OverlayHandler.showStoredOverlay(activity);
      // Try again whenever the registered listeners are run.
      UpdateChecker.addListener(this);
    }

    @Override
    public void onActivityPaused() {
      // Unregistering on pause stops UpdateChecker from showing overlays on a paused activity.
      UpdateChecker.removeListener(this);
    }

    @Override
    public void run() {
      // The overlay check is posted to the activity's UI thread, whatever thread calls run.
      activity.runOnUiThread(new Runnable() { @Override public void run() {
          OverlayHandler.showStoredOverlay(activity);
      }});
    }
  }

  /**
   * @return true if this is the main process of the app.
   */
  private static boolean isMainProcess(Context context) {
    boolean foundProcess = false;
    ActivityManager am =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // The do-while(false) acts as a block that break can leave early; a null service or process
    // list leaves foundProcess false.
    do {
      if (am == null) {
        break;
      }
      List<ActivityManager.RunningAppProcessInfo> running =
          am.getRunningAppProcesses();
      if (running == null) {
        break;
      }
      int pid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo procInfo : running) {
        // A match needs this process's pid together with a process name equal to the package name,
        // so a process of the app with any other name does not count.
        if (procInfo.pid == pid
            && context.getPackageName().equals(procInfo.processName)) {
          foundProcess = true;
          break;
        }
      }
    } while (false);
    return foundProcess;
  }

  /** Setup tracking of local stats, such as screen paths. */
  private static void setupTracking() {
    AdTracker.getTracker();
    ScreenController.lifecycleListener = new Callback<ScreenController>() {
      @Override
      public void onResult(ScreenController s) {
        AdTracker.trackPath(s.getName());
      }
    };
    Logger.clickListener =  new Callback<Boolean>() {
      @Override
      public void onResult(Boolean clicked) {
        // clicked is unboxed, so it must not be null; true is sent as state 1 and false as 0.
        int state = clicked ? 1 : 0;
        AdTracker.trackEvent("int_click", EventParams.of("i_id", "new_green"),
            "", state);
    }};
  }

  private static void initConfig() {
    AppBrainPrefs.getInstance().runWhenLoaded(new Runnable() {
      @Override
      public void run() {
        com.appbrain.StringLookup adSource = com.appbrain.AdSourceFactory.getAdSource();
        double c = getDoubleOrDefault(adSource,  "feedback_cutoff", 3.9);
        // The casts truncate, so a value of "3.7" gives 3.
        int p = (int) getDoubleOrDefault(adSource, "feedback_period", 3);
        int m = (int) getDoubleOrDefault(adSource, "feedback_maxshow", 3);
        String feedbackTitle =
            adSource.lookupWithDefault("feedback_simple_title", null);
        String feedbackMsg =
            adSource.lookupWithDefault("feedback_simple_message", null);
        double simpleFeedbackPercent = getDoubleOrDefault(adSource,
            "feedback_simple_percentage", 0);
        // The percentage is a fraction compared with a value in [0, 1): 0.25 picks simple feedback
        // about a quarter of the time, and the default 0 never does.
        boolean useSimpleFeedback =
            (Math.random() < simpleFeedbackPercent);
        FeedbackDialogs.configure(
            adSource.lookupWithDefault("feedback_text", null), c,
            adSource.lookupWithDefault("feedback_after", null),
            p, m, useSimpleFeedback, feedbackTitle, feedbackMsg);
      }
    });
  }

  static double getDoubleOrDefault(com.appbrain.StringLookup adSource,
      String key, double def) {
    // A missing key and text that is not a number both give def.
    String str = adSource.lookup(key);
    if (str == null) {
      return def;
    }
    try {
      return Double.parseDouble(str);
    } catch (Exception e) {
      return def;
    }
  }
}
