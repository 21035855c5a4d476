/*
 * Robolectric test of RemoveAds on a minimal screen. With the default billing client, a click
 * leaves the ads on. With a client whose purchase flow returns a paid Purchase, the click hides
 * the ad and the button, shows a thank-you toast and stores the removal, so a later screen starts
 * without ads. BillingManager.clients is static and picks the client for every BillingManager made
 * afterwards. AdsSettings and the shared preferences are shared state too, so the three screens
 * must be built in this order.
 */
package com.zalnonex.ads;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import app.adconfig.AdsSettings;
import app.billing.client.PlayBillingClient;
import app.billing.store.BillingManager;
import app.common.AppCompatBaseActivity;
import app.common.AppContext;

import com.android.billingclient.api.Purchase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
  /** A screen with an ad and the remove-ads button, as the start screen has them. */
  public static class AdScreen extends AppCompatBaseActivity {
    FrameLayout ad;
    Button removeAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FrameLayout root = new FrameLayout(this);
      ad = new FrameLayout(this);
      removeAds = new Button(this);
      root.addView(ad);
      root.addView(removeAds);
      setContentView(root);
      // hideAds is the callback RemoveAds is given. The assertions below show it runs after a paid
      // purchase and again when a screen opens once ads are removed.
      new RemoveAds<>(this, removeAds, "", this::hideAds);
    }

    void hideAds() {
      ad.setVisibility(FrameLayout.GONE);
      removeAds.setVisibility(FrameLayout.GONE);
    }
  }

  /** The Play Store of a test, where the purchase goes through: paid. */
  public static final class PaidPlayStore extends PlayBillingClient {
    public PaidPlayStore(Context context) {
      super(context);
    }

    @Override
    public Purchase launchBillingFlow(Activity activity, String sku) {
      // Returns a purchase at once for any sku, so BillingManager.launchPurchase reports
      // onPurchased instead of onPurchaseUnavailable.
      return new Purchase(sku, "token", true);
    }
  }

  @Test
  public void purchaseUnavailableKeepsAdsAndAPaidOneRemovesThemForGood() throws Exception {
    AdScreen screen = Robolectric.buildActivity(AdScreen.class).setup().get();
    assertTrue(screen.removeAds.isShown());

    // Play Billing's stand-in can't sell: the ads stay on.
    screen.removeAds.performClick();
    // An always-true condition just idles the main looper once, letting whatever the click posted
    // run before the checks.
    waitFor(() -> true);
    assertTrue(screen.ad.isShown());
    assertTrue(AdsSettings.instance.isAdsEnabled());

    // Each BillingManager reads this in its constructor, so only screens built after this line get
    // the paying client; the first screen keeps the default one.
    BillingManager.clients = PaidPlayStore::new;
    ActivityController<AdScreen> paid = Robolectric.buildActivity(AdScreen.class).setup();
    paid.get().removeAds.performClick();
    assertEquals("Thank you! Ads are removed.", ShadowToast.getTextOfLatestToast());
    assertFalse(paid.get().ad.isShown());
    assertFalse(paid.get().removeAds.isShown());
    // Runs the main-looper tasks due within the next 100 ms before ads_time is read from
    // app_settings; after the paid purchase the test expects it to be 0.
    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals(0, AppContext.get().getSharedPreferences("app_settings", 0).getLong("ads_time", -1));

    // The next start shows no ads, with the unpaid stand-in again.
    BillingManager.clients = PlayBillingClient::new;
    AdScreen next = Robolectric.buildActivity(AdScreen.class).setup().get();
    assertFalse(next.ad.isShown());
    assertFalse(next.removeAds.isShown());
  }
}
