/*
 * Robolectric tests of the ad SDK as used by the app. They cover interstitials and the offer wall
 * opened through AppBrainActivity, error handling in the offer-wall WebView, remote settings
 * fetched at start, one-time start-up per process, and referrer events sent by a scheduled job.
 * setUp creates AppBrainInitProvider as the system would at process start and takes the
 * LocalServer from TestPaintApplication; tearDown stops it. The helpers follow the activity that
 * an SDK call started, wait for a marker posted through AppBrainPrefs, and search the window for
 * the WebView once it has loaded a URL.
 */
package appbrain.internal;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import app.common.AppBrainPrefs;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appbrain.AdSourceFactory;
import com.appbrain.AppBrainActivity;
import com.appbrain.AppBrainInitProvider;
import com.appbrain.AppBrainJobService;
import com.appbrain.ReferrerReceiver;
import com.zalnonex.ads.InterstitialHandler;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import scm.proto.PromotedAppsProto;
import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
  private Application application;
  private LocalServer server;

  @Before
  public void setUp() throws Exception {
    application = RuntimeEnvironment.getApplication();
    // The system creates the provider as the process starts.
    Robolectric.setupContentProvider(AppBrainInitProvider.class);
    server = ((TestPaintApplication) application).server;
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Opens the screen that the activity started, as the system would. */
  private static ActivityController<AppBrainActivity> follow(Activity activity) {
    // getNextStartedActivity removes the intent it returns, so each started activity can be
    // followed only once; null here means nothing was started.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertNotNull(started);
    assertEquals(AppBrainActivity.class.getName(), started.getComponent().getClassName());
    // The screen is built from the started intent, so it sees the same extras a real launch would;
    // setup takes it through create, start and resume.
    return Robolectric.buildActivity(AppBrainActivity.class, started).setup();
  }

  /** Waits for the work queued on the SDK's background thread, and what it hands back. */
  private static void settle() throws InterruptedException {
    boolean[] done = new boolean[1];
    // done is set only when the posted runnable itself runs, which is what the wait below watches.
    AppBrainPrefs.getInstance().post(() -> done[0] = true);
    waitFor(() -> done[0]);
  }

  private static WebView webView(Activity screen) throws InterruptedException {
    WebView[] found = new WebView[1];
    // The assignment inside the condition keeps the view that was found. The loaded-URL check lets
    // callers read getLastLoadedUrl without getting null.
    waitFor(() -> (found[0] = find(screen.getWindow().getDecorView())) != null
        && shadowOf(found[0]).getLastLoadedUrl() != null);
    return found[0];
  }

  /**
   * Depth-first search of the view tree that returns the first WebView in child order, or null if
   * there is none.
   */
  private static WebView find(android.view.View view) {
    if (view instanceof WebView) {
      return (WebView) view;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        WebView web = find(group.getChildAt(i));
        if (web != null) {
          return web;
        }
      }
    }
    return null;
  }

  @Test
  public void exitInterstitialShowsTheOfferWallAndClosingItFinishesTheActivity() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    InterstitialHandler.InterstitialData data =
        InterstitialHandler.getInterstitial(activity, InterstitialHandler.InterstitialLocation.EXIT);
    // Lets the request queued by getInterstitial finish before the ad is shown.
    settle();
    // ActivityFinisher is the close callback; true means an ad screen is being started.
    assertTrue(InterstitialHandler.showInterstitial(activity, data, new ActivityFinisher(activity)));
    waitFor(() -> true);
    ActivityController<AppBrainActivity> screen = follow(activity);

    // The page comes from the stand-in, which got the signed offer-wall request.
    WebView web = webView(screen.get());
    String url = shadowOf(web).getLastLoadedUrl();
    // The offer-wall request must have gone to the local server, carrying its payload in the data
    // parameter.
    assertTrue(url, url.startsWith(server.url + "/offerwall/?data="));
    // Fetching the same URL directly checks that the server serves the page with status 200.
    HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
    assertEquals(200, page.getResponseCode());
    // The screen's src argument holds an OfferWallSource number, which must decode to
    // INTERSTITIAL.
    assertEquals(PromotedAppsProto.OfferWallSource.INTERSTITIAL,
        PromotedAppsProto.OfferWallSource.forNumber(
            screen.get().getArguments().getInt("src")));
    assertEquals(1, server.ad.offerWallRequests.size());

    // The page's close button.
    ((AdJavaScriptInterface) shadowOf(web).getJavascriptInterface("adApi")).close();
    // Closing through the page's adApi interface finishes only the ad screen. The calling activity
    // is finished by ActivityFinisher only after the ad screen has been destroyed.
    waitFor(() -> screen.get().isFinishing());
    assertFalse(activity.isFinishing());
    screen.pause().stop().destroy();
    waitFor(activity::isFinishing);

    // A second request inside the interval shows nothing and lets the caller go on at once.
    Activity second = Robolectric.buildActivity(Activity.class).setup().get();
    InterstitialHandler.InterstitialData again = InterstitialHandler.getInterstitial(second,
        InterstitialHandler.InterstitialLocation.IN_APP);
    settle();
    // Inside the interval showInterstitial returns false and runs the finisher at once, so the
    // caller is already finishing and no ad screen is started.
    assertFalse(InterstitialHandler.showInterstitial(second, again, new ActivityFinisher(second)));
    assertTrue(second.isFinishing());
    waitFor(() -> true);
    assertNull(shadowOf(second).getNextStartedActivity());
  }

  @Test
  public void inAppInterstitialShowsThroughThePreloadersThrottling() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    InterstitialHandler.InterstitialData data = InterstitialHandler.getInterstitial(activity,
        InterstitialHandler.InterstitialLocation.IN_APP);
    settle();
    boolean[] closed = new boolean[1];
    // The close callback must not have run, because the ad screen has only been started, not
    // closed.
    assertTrue(InterstitialHandler.showInterstitial(activity, data, () -> closed[0] = true));
    waitFor(() -> true);
    follow(activity);
    assertFalse(closed[0]);
  }

  @Test
  public void offerWallWithTheServerDownSaysSoAndCloses() throws Exception {
    // The server is stopped first, so the page load fails.
    server.stop();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Bundle args = new Bundle();
    // intlop carries a default InterstitialOptions, which the ad screen reads on launch.
    args.putSerializable("intlop", new InterstitialOptions());
    AppBrainActivity.launch(activity, args);
    ActivityController<AppBrainActivity> screen = follow(activity);
    WebView web = webView(screen.get());
    String url = shadowOf(web).getLastLoadedUrl();
    WebViewClient client = shadowOf(web).getWebViewClient();

    // Online, the failed page is replaced by one that asks the screen to close.
    client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url);
    // While a network is present, the error handler loads a page whose only script calls
    // adApi.close, so the screen is not finishing yet.
    assertEquals("<script>adApi.close()</script>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    assertFalse(screen.get().isFinishing());

    // Offline, the screen says so and closes.
    ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the device look offline to the error handler.
    shadowOf(cm).setActiveNetworkInfo(null);
    client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url);
    assertEquals("You are not connected to the internet", ShadowToast.getTextOfLatestToast());
    assertTrue(screen.get().isFinishing());
  }

  @Test
  public void remoteSettingsComeFromTheServerAtTheAppsStart() throws Exception {
    // The SDK's start-up already ran when the app started.
    assertTrue(PackageNames.getInstance().isInitialized());
    // The start asked the ad server for them, once for the process; the callers' defaults hold
    // until they come.
    waitFor(() -> RemoteSettings.getInt("bbt", 3000) != 3000);
    // The wait ends once the value differs from the caller's default of 3000; the server supplies
    // 2000.
    assertEquals(2000, RemoteSettings.getInt("bbt", 3000));
    assertEquals("90", AdSourceFactory.getAdSource().lookup("interstitial_pause"));
  }

  @Test
  public void sdkStartsOncePerProcess() throws Exception {
    assertTrue(PackageNames.getInstance().isInitialized());
    // The SDK's context is AppContext, so its jobs are read from that context's JobScheduler.
    JobScheduler jobs = (JobScheduler) app.common.AppContext.get()
        .getSystemService(Context.JOB_SCHEDULER_SERVICE);
    settle();
    // settle lets the first start's work schedule its jobs; cancelAll then clears them, so any
    // pending job afterwards could only come from a repeated start.
    jobs.cancelAll();
    // Later starts (the provider of another start, a screen, the service) set up nothing again.
    Robolectric.setupContentProvider(AppBrainInitProvider.class);
    PackageNames.getInstance().initialize(application);
    settle();
    assertTrue(jobs.getAllPendingJobs().isEmpty());
  }

  @Test
  public void referrerIsStoredAndItsEventSentByTheJobKeptWhileTheServerIsDown() throws Exception {
    server.stop();
    Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER")
        .putExtra("referrer", "utm_source=test");
    // The receiver stores the referrer, and retrieve reads back that stored value.
    new ReferrerReceiver().onReceive(application, broadcast);
    assertEquals("utm_source=test", ReferrerReceiver.retrieve());

    // The event waits for the wake-up job; the server is down, so it stays for a retry.
    // The SDK's context: the Application of the process's first start.
    JobScheduler jobs = (JobScheduler) app.common.AppContext.get()
        .getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // SendAppEvents holds the event waiting to be sent; the wait also needs the wake-up job to be
    // scheduled.
    waitFor(() -> !RemoteSettings.getPrefs().getString("SendAppEvents", "").isEmpty()
        && !jobs.getAllPendingJobs().isEmpty());
    AppBrainJobService service = Robolectric.setupService(AppBrainJobService.class);
    // true means the job keeps running in the background until it reports that it has finished.
    assertTrue(service.onStartJob(null));
    waitFor(() -> shadowOf(service).getIsJobFinished());
    JobInfo retry = jobs.getAllPendingJobs().get(0);
    // The failed send schedules a retry job 450000 ms ahead (7.5 minutes), and the stored event
    // stays.
    assertEquals(450000, retry.getMinLatencyMillis());
    assertFalse(RemoteSettings.getPrefs().getString("SendAppEvents", "").isEmpty());

    // The field is replaced, so tearDown stops this new server.
    server = LocalServer.start(application);
    AppBrainJobService next = Robolectric.setupService(AppBrainJobService.class);
    next.onStartJob(null);
    waitFor(() -> shadowOf(next).getIsJobFinished());
    assertEquals(1, server.ad.appEvents.size());
    assertEquals("utm_source=test", server.ad.appEvents.get(0).referrer_);
    // After a successful send, the stored event is cleared to an empty string.
    assertEquals("", RemoteSettings.getPrefs().getString("SendAppEvents", ""));
  }
}
