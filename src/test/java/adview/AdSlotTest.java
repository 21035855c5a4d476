/*
 * Robolectric tests of the ad slot view SCMView. Each test stores a slot's provider config, its
 * settings and a two-app promotion list in default shared preferences, creates the slot in a
 * started activity, waits for it to load and checks what it shows. They cover a feature unit
 * listing the promoted apps that a refresh timer replaces, an ad-SDK banner whose button starts
 * the offer wall with the banner's extras, and a slot that stays empty when its config names no
 * provider.
 */
package adview;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static com.appspot.swisscodemonkeys.paint.TestSupport.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.widget.TextView;

import app.common.AppCompatBaseActivity;

import appbrain.internal.ScmFeatureUnit;

import com.appbrain.AppBrainActivity;
import com.appbrain.AppBrainBanner;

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
import org.robolectric.shadows.ShadowStatFs;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
  /** A screen as the app's screens are made: on AppCompatBaseActivity. */
  public static class Screen extends AppCompatBaseActivity {
  }

  private Application app;
  /**
   * Owned by the test application; it serves the promoted app's image and is stopped after each
   * test.
   */
  private LocalServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = ((TestPaintApplication) app).server;
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** A slot named as the app names its slots, with its config as the update check stores it. */
  private SCMView slot(String name, String providerConfig, String settings) {
    // commit writes synchronously, so the slot created below reads these values. The promotion
    // list points one app's image at the local server and gives the other app none.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("scmpconf_" + name, providerConfig).putString("scmset_" + name, settings)
        .putString("scm_promotions", "{\"apps\":[{\"pkg\":\"scm/sketch\",\"name\":\"Sketch\","
            + "\"img\":\"" + server.url + "/images/red.png\"},"
            + "{\"pkg\":\"at/collage\",\"name\":\"Collage\"}]}")
        .commit();
    // setup takes the activity through create, start and resume before the slot is attached.
    Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
    SCMView slot = SCMView.create(screen, name);
    screen.setContentView(slot);
    return slot;
  }

  /**
   * Collects the text of every TextView in depth-first child order; Button extends TextView, so
   * button labels are included.
   */
  private static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts;
  }

  @Test
  public void slotShowsTheFeatureUnitOfItsConfigAndTheTimerSwapsIt() throws Exception {
    // The refresh of 30 seconds matches the 30 seconds the main looper is advanced below.
    SCMView slot = slot("feature", "{\"type\":\"SCMFeat\",\"freqcap\":\"0\"}", "{\"refresh\":30}");
    waitFor(() -> slot.getChildCount() == 1);
    View unit = slot.getChildAt(0);
    assertEquals(List.of("Sketch", "Collage", "More apps"), texts(unit));

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    // The swapped unit must be a new view, not the same one shown again.
    waitFor(() -> slot.getChildCount() == 1 && slot.getChildAt(0) != unit);
    assertEquals(List.of("Sketch", "Collage", "More apps"), texts(slot.getChildAt(0)));

    // "More apps" opens the offer wall.
    ViewGroup entries = (ViewGroup) slot.getChildAt(0);
    // Walks down first children until the last child holds only "More apps", leaving entries as
    // the group whose last child is that entry; each first child on the way must be a ViewGroup.
    while (!texts(entries.getChildAt(entries.getChildCount() - 1)).equals(List.of("More apps"))) {
      entries = (ViewGroup) entries.getChildAt(0);
    }
    entries.getChildAt(entries.getChildCount() - 1).performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(AppBrainActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void slotShowsTheAdSdkBannerWhoseButtonOpensTheOfferWall() throws Exception {
    SCMView slot = slot("banner", "{\"type\":\"appbrain_banner\",\"id\":\"banner/3\"}", "{\"refresh\":60}");
    // Waits until the banner holds its content, not only until the banner has been added.
    waitFor(() -> slot.getChildCount() == 1
        && ((ViewGroup) slot.getChildAt(0)).getChildCount() == 1);
    AppBrainBanner banner = (AppBrainBanner) slot.getChildAt(0);
    Button button = button(banner);
    assertNotNull(button);
    assertEquals(2, texts(banner).size());
    // A width above zero shows the banner's content has been laid out.
    assertTrue(banner.getChildAt(0).getWidth() > 0);

    button.performClick();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(AppBrainActivity.class.getName(), started.getComponent().getClassName());
    // The offer wall learns it came from a banner (source 5), and the banner's layout choices.
    assertEquals(5, started.getIntExtra("src", -1));
    assertTrue(started.getBooleanExtra("bo", false));
    assertTrue(started.hasExtra("bt"));
  }

  @Test
  public void slotStaysEmptyWhenItsConfigNamesNoProvider() throws Exception {
    SCMView slot = slot("none", "{\"type\":\"none\"}", "{\"refresh\":60}");
    // The load starts as the slot is created; waiting for it to end keeps the empty check from
    // passing before loading has run.
    assertNotNull(slot.loadTask);
    waitFor(() -> slot.loadTask == null);
    assertEquals(0, slot.getChildCount());
  }
}
