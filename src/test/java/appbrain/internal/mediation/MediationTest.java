package appbrain.internal.mediation;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static com.appspot.swisscodemonkeys.paint.TestSupport.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import adview.AdSlotTest;
import adview.SCMView;

import appbrain.internal.RemoteSettings;

import com.appbrain.AdId;
import com.appbrain.AppBrainActivity;
import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrainInitProvider;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.zalnonex.ads.InterstitialHandler;
import com.zalnonex.mediation.proto.MediationSdkProto;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import scm.proto.PromotedAppsProto;
import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

/**
 * The stand-in lists waterfalls (stubs/data/mediation/waterfalls.json) whose first network is
 * Google's, which never fills here, and whose next is the ad SDK's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
  private Application app;
  private LocalServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The app's in-app interstitial config, as the update check stores it; exit keeps the app's.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("interstitial_in_app", "appbrain/maybe/interstitial/10").commit();
    server = ((TestPaintApplication) app).server;
    // The ad server's settings, asked for at the app's start, name the mediated ad ids.
    waitFor(() -> RemoteSettings.getString2("medadids", null) != null);
  }

  @After
  public void tearDown() throws Exception {
    // An upload's result comes back on the main thread, which goes with the test; the service's
    // next upload waits for it, so it must be in before the test ends.
    java.lang.reflect.Field sending = MediationEventsService.class.getDeclaredField("sending");
    sending.setAccessible(true);
    MediationEventsService events = MediationEventsService.getInstance();
    waitFor(() -> {
      try {
        return !sending.getBoolean(events);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    });
    server.stop();
  }

  /**
   * The results in the event of the stand-in's config for the ad id, as "NETWORK RESULT" (the
   * config's own first), once the event has reached the stand-in; events that an earlier test's
   * stopped server missed may come along.
   */
  private List<String> results(String adId) throws Exception {
    List<String> results = new ArrayList<>();
    waitFor(() -> {
      for (MediationSdkProto.MediatedAdEvent event : server.mediation.events) {
        if (event.resultList.get(0).adapterData.toStringUtf8().equals(adId)) {
          for (MediationSdkProto.AdapterResult result : event.resultList) {
            results.add(result.adapterData.toStringUtf8() + " " + result.getResult());
          }
          return true;
        }
      }
      return false;
    });
    return results;
  }

  private static ActivityController<AppBrainActivity> follow(Activity activity) throws Exception {
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(AppBrainActivity.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(AppBrainActivity.class, started).setup();
  }

  /** A slot of the app's screens, named after the banner ad id its config gives it. */
  private SCMView slot(String adId) {
    String name = adId.replace('/', '_');
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("scmpconf_" + name, "{\"type\":\"appbrain_banner\",\"id\":\"" + adId + "\"}")
        .putString("scmset_" + name, "{\"refresh\":600}").commit();
    AdSlotTest.Screen screen = Robolectric.buildActivity(AdSlotTest.Screen.class).setup().get();
    SCMView slot = SCMView.create(screen, name);
    screen.setContentView(slot);
    return slot;
  }

  @Test
  public void mediatedInterstitialPassesTheFailingNetworkAndShowsTheAdSdks() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    InterstitialHandler.InterstitialData data = InterstitialHandler.getInterstitial(activity,
        InterstitialHandler.InterstitialLocation.IN_APP);
    assertTrue(InterstitialHandler.showInterstitialWhenLoaded(activity, data,
        InterstitialHandler.InterstitialLocation.IN_APP));
    ActivityController<AppBrainActivity> screen = follow(activity);
    assertEquals(PromotedAppsProto.OfferWallSource.INTERSTITIAL,
        PromotedAppsProto.OfferWallSource.forNumber(screen.get().getArguments().getInt("src")));

    // Closing it ends the mediated ad, whose event goes to the stand-in at once.
    screen.get().onBackPressed();
    screen.pause().stop().destroy();
    assertEquals(List.of("interstitial/10 LOADED", "ADMOB ERROR", "APPBRAIN LOADED",
        "APPBRAIN SHOWN"), results("interstitial/10"));
  }

  @Test
  public void mediatedBannerPassesTheFailingNetworkAndShowsTheAdSdks() throws Exception {
    SCMView slot = slot("banner/11");
    waitFor(() -> slot.getChildCount() == 1
        && ((ViewGroup) slot.getChildAt(0)).getChildCount() == 1);
    // The slot's banner holds the banner that the ad SDK's network loaded.
    View mediated = ((ViewGroup) slot.getChildAt(0)).getChildAt(0);
    assertTrue(mediated instanceof AppBrainBanner);
    waitFor(() -> button(mediated) != null);
    button(mediated).performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(AppBrainActivity.class.getName(), started.getComponent().getClassName());

    // At the refresh the banner is replaced, and its event goes to the stand-in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    assertEquals(List.of("banner/11 LOADED", "ADMOB ERROR", "APPBRAIN LOADED", "APPBRAIN SHOWN"),
        results("banner/11"));
  }

  @Test
  public void withoutAWaterfallThePlainInterstitialAndBannerShow() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    InterstitialHandler.InterstitialData data = InterstitialHandler.getInterstitial(activity,
        InterstitialHandler.InterstitialLocation.EXIT);
    assertTrue(InterstitialHandler.showInterstitialWhenLoaded(activity, data,
        InterstitialHandler.InterstitialLocation.EXIT));
    follow(activity);

    SCMView slot = slot("banner/12");
    waitFor(() -> slot.getChildCount() == 1
        && button(slot.getChildAt(0)) != null);
    assertFalse(((ViewGroup) slot.getChildAt(0)).getChildAt(0) instanceof AppBrainBanner);
  }

  @Test
  public void waterfallWhoseNetworksAllFailEndsInNoFill() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<InterstitialListener.InterstitialError> errors = new ArrayList<>();
    InterstitialListener listener = new InterstitialListener() {
      @Override public void onAdShown() {}
      @Override public void onAdError(InterstitialError error) {
        errors.add(error);
      }
      @Override public void onAdReady(boolean isReady) {}
      @Override public void onAdClicked() {}
      @Override public void onAdClosed() {}
    };
    InterstitialBuilder builder = InterstitialBuilder.create()
        .setAdId(AdId.parse("interstitial/13")).setListener(listener).preload(activity);
    waitFor(() -> !errors.isEmpty());
    assertEquals(List.of(InterstitialListener.InterstitialError.NO_FILL), errors);
    // The failed load holds the next one back.
    assertFalse(builder.show(activity));

    // A network without an adapter counts as failed too; the event goes out at once.
    assertEquals(List.of("interstitial/13 LOADED", "FACEBOOK ADAPTER_NOT_FOUND", "ADMOB ERROR"),
        results("interstitial/13"));

    // A mediated ad id whose config has no networks fails the same way.
    InterstitialBuilder.create().setAdId(AdId.parse("interstitial/12")).setListener(listener)
        .preload(activity);
    waitFor(() -> errors.size() == 2);
    assertEquals(InterstitialListener.InterstitialError.NO_FILL, errors.get(1));

    // The ad SDK's own network fails a request whose screen type it doesn't know.
    List<MediationError> failures = new ArrayList<>();
    new AppBrainAppBrainInterstitialAdapter().requestInterstitialAd(activity,
        "{\"ADID\":\"interstitial/10\",\"SCREENTYPE\":\"popup\"}",
        new AppBrainInterstitialAdapter.InterstitialCallback() {
          @Override public void onLoaded() {}
          @Override public void onFailed(MediationError error) {
            failures.add(error);
          }
          @Override public void onOpened() {}
          @Override public void onClosed() {}
          @Override public void onLeftApplication() {}
        });
    assertEquals(List.of(MediationError.ERROR), failures);
  }
}
