/*
 * Robolectric test of the ad SDK's start-up per process and of stored overlays. runIn sets the
 * process list so that the current pid carries a given name, and initForMainProcess acts only when
 * that name is the app's package. An overlay JSON with an id is stored in default preferences. The
 * test checks that a screen shows a given id only once, that the tracker is not rebuilt by later
 * screens, and that a higher id shows when a screen resumes.
 */
package appbrain.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;

import adview.AdTracker;
import adview.AnalyticsTracker;

import app.common.AppCompatBaseActivity;

import com.appbrain.AppBrainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
  /** A screen as the app's screens are made: on AppCompatBaseActivity. */
  public static class Screen extends AppCompatBaseActivity {
  }

  /**
   * A single process entry with the current pid makes any lookup of this process's name return
   * processName.
   */
  private static void runIn(Application app, String processName) {
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(
        new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
  }

  @Test
  public void startUpRunsOncePerProcessAndEachScreenShowsANewStoredOverlayOnce() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The app's start ran the SDK's start-up in its main process.
    assertTrue(PackageNames.getInstance().isInitialized());
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("overlay", "{\"url\":\"offerwall://back\",\"id\":3}").commit();
    // Outside the app's main process a screen starts nothing, so no stored overlay shows.
    runIn(app, app.getPackageName() + ":remote");
    // The screen is only created here, so initForMainProcess runs before start and resume.
    ActivityController<Screen> remote = Robolectric.buildActivity(Screen.class).create();
    ProcessInitializer.initForMainProcess(remote.get());
    remote.start().resume();
    // In the :remote process nothing is started, so the stored overlay 3 stays unshown.
    assertNull(shadowOf(remote.get()).getNextStartedActivity());

    runIn(app, app.getPackageName());
    ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).create();
    ProcessInitializer.initForMainProcess(first.get());
    // The tracker is taken before the first resume, so the assertSame below can show that the
    // second screen did not replace it.
    AnalyticsTracker tracker = AdTracker.getTracker();
    first.start().resume();
    // The first screen in the main process shows overlay 3 by starting AppBrainActivity.
    Intent overlay = shadowOf(first.get()).getNextStartedActivity();
    assertEquals(AppBrainActivity.class.getName(), overlay.getComponent().getClassName());

    ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).create();
    ProcessInitializer.initForMainProcess(second.get());
    second.start().resume();
    assertSame(tracker, AdTracker.getTracker());
    // Overlay 3 was shown; a newer one shows when the screen comes back.
    assertNull(shadowOf(second.get()).getNextStartedActivity());
    // Storing id 4, which is newer than the shown 3, makes the next resume start the overlay
    // again.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("overlay", "{\"url\":\"offerwall://back\",\"id\":4}").commit();
    second.pause().resume();
    assertEquals(AppBrainActivity.class.getName(),
        shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
  }
}
