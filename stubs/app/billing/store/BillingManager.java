/*
 * STAND-IN: the app's billing wrapper over Play Billing (see app.billing.client.PlayBillingClient,
 * which answers unpaid). It asks the client for the purchases the user owns and for a purchase,
 * and tells its listener what came of them.
 */
package app.billing.store;

import android.app.Activity;
import android.content.Context;

import app.billing.client.PlayBillingClient;
import app.handlers.PurchaseVerifier;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.function.Function;

public final class BillingManager {
  /** What came of the purchases. */
  public abstract static class Listener {
    /** A purchase was made (and verified). */
    public abstract void onPurchased(BillingManager billingManager, PurchaseItem purchase,
        PurchaseVerification verification);

    /** A purchase could not be made. */
    public abstract void onPurchaseUnavailable(BillingManager billingManager);

    /** The user owns this purchase. */
    public abstract void onOwnedPurchase(BillingManager billingManager, PurchaseItem purchase);
  }

  /** Makes the Play Billing client. */
  public static Function<Context, PlayBillingClient> clients = PlayBillingClient::new;

  public final Activity activity;
  public final PlayBillingClient client;
  private final Listener listener;

  public BillingManager(Activity activity, List<String> skus, Listener listener,
      String base64Key, PurchaseVerifier verifier) {
    this.activity = activity;
    this.listener = listener;
    this.client = clients.apply(activity.getApplicationContext());
  }

  public void queryPurchases() {
    for (Purchase purchase : client.queryPurchases()) {
      listener.onOwnedPurchase(this, new PlayPurchase(purchase));
    }
  }

  public void launchPurchase(String sku) {
    Purchase purchase = client.launchBillingFlow(activity, sku);
    if (purchase == null) {
      listener.onPurchaseUnavailable(this);
    } else {
      listener.onPurchased(this, new PlayPurchase(purchase), new PurchaseVerification());
    }
  }
}
