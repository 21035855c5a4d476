package adview;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import app.common.AppBrainPrefs;
import app.common.AppCompatBaseActivity;
import app.common.AppContext;

import appbrain.internal.ProcessInitializer;

import com.appbrain.AppBrainActivity;
import com.appbrain.ReferrerReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.zalnonex.ads.InterstitialHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  /** A screen as the app's screens are made: on AppCompatBaseActivity. */
  public static class Screen extends AppCompatBaseActivity {
  }

  private Application app;
  private LocalServer server;
  private List<Map<String, String>> hits;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = ((TestPaintApplication) app).server;
    // A custom dimension, as the update check stores it.
    PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit()
        .putString("ana_cust2", "flavor,blue").commit();
    hits = GoogleAnalytics.getInstance(app).hits;
    hits.clear();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The hit sent with the given value. */
  private Map<String, String> hit(String key, String value) throws InterruptedException {
    Map<String, String>[] found = new Map[1];
    waitFor(() -> hits.stream().anyMatch(h -> value.equals(h.get(key)) && (found[0] = h) != null));
    return found[0];
  }

  private static List<String> values(Map<String, String> hit, String... keys) {
    List<String> values = new ArrayList<>();
    for (String key : keys) {
      values.add(hit.get(key));
    }
    return values;
  }

  @Test
  public void screensEventsTheReferrerAndTheSdkScreensReachAnalytics() throws Exception {
    Activity screen = Robolectric.buildActivity(Screen.class).setup().get();
    // As the app's screens start the SDK and its tracking.
    ProcessInitializer.initForMainProcess(screen);

    // The Play Store's broadcast, to the receiver the manifest names, is forwarded to analytics'
    // campaign receiver as campaign fields, and reported.
    new ReferrerReceiver().onReceive(app,
        new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "abc"));
    assertEquals(List.of("utm_source=other&utm_medium=abc&utm_campaign=abc"),
        GoogleAnalytics.getInstance(app).campaigns);
    assertEquals(List.of("received", "abc"), values(hit("&ec", "market_ref"), "&ea", "&el"));

    AdTracker.trackActivity((Screen) screen);
    assertEquals(List.of("screenview", "blue", "UA-00000000-1"), values(hit("&cd", "/Screen"), "&t", "&cd2", "&tid"));
    AdTracker.trackEvent("pick_image", "camera", "start", 1);
    assertEquals(List.of("event", "camera", "start", "1", "blue"),
        values(hit("&ec", "pick_image"), "&t", "&ea", "&el", "&ev", "&cd2"));

    // Half a minute after the start, the referrer's campaign is reported, once for good.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    assertEquals(List.of("none", "abc"), values(hit("&ec", "market_install"), "&ea", "&el"));
    waitFor(() -> PreferenceManager.getDefaultSharedPreferences(AppContext.get())
        .getBoolean("cmn.reftracked", false));

    // The SDK's interstitial: its screen is tracked, and on closing whether it was clicked.
    InterstitialHandler.InterstitialData data = InterstitialHandler.getInterstitial(screen,
        InterstitialHandler.InterstitialLocation.IN_APP);
    // It loads once the SDK's settings are read.
    boolean[] loaded = new boolean[1];
    AppBrainPrefs.getInstance().post(() -> loaded[0] = true);
    waitFor(() -> loaded[0]);
    assertTrue(InterstitialHandler.showInterstitial(screen, data, null));
    waitFor(() -> true);
    Intent started = shadowOf(screen).getNextStartedActivity();
    ActivityController<AppBrainActivity> wall =
        Robolectric.buildActivity(AppBrainActivity.class, started).setup();
    assertEquals("screenview", hit("&cd", "offerwall").get("&t"));
    // The user closes it.
    wall.get().finish();
    wall.pause().stop().destroy();
    assertEquals(List.of("i_id=new_green", "0"), values(hit("&ec", "int_click"), "&ea", "&ev"));
  }
}
