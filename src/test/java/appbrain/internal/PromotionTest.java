/*
 * Robolectric tests of the app's own promotions. An icon ad shows an app that is not installed and
 * opens its store page, and promotion overlays open the offer wall, an interstitial or an alert
 * page in a dialog. setUp writes the promotions JSON that the update check would store and
 * installs one package so that the matching entry counts as installed. click runs onClick for the
 * promotion with a given title. openDialogs reads AppAlertWebView's private static set by
 * reflection, so the test can find the dialog before it is shown.
 */
package appbrain.internal;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import app.common.AppCompatBaseActivity;
import app.common.AppContext;
import app.common.AppProperties;

import com.appbrain.AppBrainActivity;
import com.zalnonex.ads.AppPromotionSettings;
import com.zalnonex.ads.IconAdUnit;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
  /** A screen as the app's screens are made: on AppCompatBaseActivity. */
  public static class Screen extends AppCompatBaseActivity {
  }

  private Application app;
  private LocalServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = ((TestPaintApplication) app).server;
    // The app's promotions, as the update check stores them: an app the user has, then apps
    // opened by their store page, the offer wall, an interstitial and an alert page.
    PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit().putString(
        "scm_promotions", "{\"apps\":["
            + "{\"pkg\":\"scm/owned\",\"name\":\"Owned\"},"
            + "{\"pkg\":\"scm/sketch\",\"name\":\"Sketch\",\"img\":\"" + server.url + "/images/red.png\"},"
            + "{\"pkg\":\"at/walls\",\"name\":\"Walls\",\"overlay\":\"offerwall://__CAMPAIGN__\"},"
            + "{\"pkg\":\"at/inter\",\"name\":\"Inter\",\"overlay\":\"interstitial://__SRC__\"},"
            + "{\"pkg\":\"at/alert\",\"name\":\"Alert\",\"overlay\":\"" + server.url
            + "/alert.html?app=appbrain-app-package\"}]}").commit();
    // The entry scm/owned is expected to match this package, just as the store link below maps
    // scm/sketch to com.appspot.swisscodemonkeys.sketch; that makes Owned count as installed.
    PackageInfo owned = new PackageInfo();
    owned.packageName = "com.appspot.swisscodemonkeys.owned";
    shadowOf(AppContext.get().getPackageManager()).installPackage(owned);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void iconAdShowsAnAppNotInstalledAndOpensItsStorePage() throws Exception {
    Activity screen = Robolectric.buildActivity(Screen.class).setup().get();
    IconAdUnit icon = new IconAdUnit(screen);
    screen.setContentView(icon);
    // The icon's first child is the image into which the promotion's picture is loaded.
    ImageView image = (ImageView) icon.getChildAt(0);
    // Only Sketch has an image URL; the wait needs both the fetch and the drawable to be set.
    waitFor(() -> server.fetched.contains("/images/red.png") && image.getDrawable() != null);
    assertEquals(View.VISIBLE, icon.getVisibility());

    icon.performClick();
    Intent store = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // The referrer is URL-encoded: utm_source is the app's short package name, utm_medium is
    // scmref and utm_campaign is iconad.
    assertEquals("market://details?id=com.appspot.swisscodemonkeys.sketch&referrer=utm_source%3D"
        + AppProperties.get().shortPackageName
        + "%26utm_medium%3Dscmref%26utm_campaign%3Diconad", store.getDataString());
  }

  private static void click(Activity activity, String title) {
    // Asks for up to 10 promotions under the tag "feat" and runs the onClick of every one whose
    // title matches.
    for (AppPromotionSettings.PromotedApp promo
        : AppPromotionSettings.getInstance().getPromotions(activity, "feat", 10, null)) {
      if (promo.title.equals(title)) {
        promo.onClick.run();
      }
    }
  }

  @Test
  public void promotionOverlaysOpenTheOfferWallAnInterstitialOrTheAlertPage() throws Exception {
    Activity screen = Robolectric.buildActivity(Screen.class).setup().get();

    click(screen, "Walls");
    Intent wall = shadowOf(screen).getNextStartedActivity();
    assertEquals(AppBrainActivity.class.getName(), wall.getComponent().getClassName());
    // The offer-wall overlay passes the tag given to getPromotions into the InterstitialOptions of
    // the started screen.
    assertEquals("feat", ((InterstitialOptions) wall.getSerializableExtra("intlop")).tag);

    click(screen, "Inter");
    waitFor(() -> true);
    Intent interstitial = shadowOf(screen).getNextStartedActivity();
    assertNotNull(interstitial);
    assertEquals(AppBrainActivity.class.getName(), interstitial.getComponent().getClassName());

    // The alert page loads in a dialog, with the app's values in its address; it shows once
    // loaded.
    Set<Dialog> open = openDialogs();
    // The set is read before the click, and the test relies on it being the same set to which the
    // new dialog is added.
    click(screen, "Alert");
    // The dialog is built when the main thread next goes idle, after its next message.
    new Handler(Looper.getMainLooper()).post(() -> { });
    waitFor(() -> open.size() == 1);
    Dialog dialog = open.iterator().next();
    WebView page = (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content))
        .getChildAt(0);
    // The app-package placeholder in the overlay URL is replaced with the app's real package name.
    assertEquals(server.url + "/alert.html?app=" + app.getPackageName(),
        shadowOf(page).getLastLoadedUrl());
    // Simulates the page finishing its load; the dialog is expected to show only after this.
    shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    waitFor(() -> ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
  }

  @SuppressWarnings("unchecked")
  private static Set<Dialog> openDialogs() throws ReflectiveOperationException {
    // openDialogs is a private static field, so it is read through reflection with a null
    // receiver.
    Field field = AppAlertWebView.class.getDeclaredField("openDialogs");
    field.setAccessible(true);
    return (Set<Dialog>) field.get(null);
  }
}
