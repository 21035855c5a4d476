/*
 * STAND-IN: Play Billing (the Play Store's billing service) and the app's client of it, which
 * can't be had here. It answers unpaid: it never connects, owns no purchases, and a purchase flow
 * ends as unavailable. BillingManager.clients makes the client; nothing outside the tests changes
 * it.
 */
package app.billing.client;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PlayBillingClient {
  /** The client's log of its connection. */
  public static final class Logger {
    public void log(Object event) {
    }
  }

  /** Receives the purchases the Play Store broadcasts. */
  public static final class BroadcastManager {
    public void destroy() {
    }
  }

  public final Context context;
  public final Logger logger = new Logger();
  public BroadcastManager broadcastManager;
  public BillingServiceConnection connection;
  public Object service;
  public ExecutorService executor;
  public int state;

  public PlayBillingClient(Context context) {
    this.context = context;
  }

  /** Whether the client is connected to the Play Store: never here. */
  public boolean isReady() {
    return false;
  }

  /** The purchases the user owns: none. */
  public List<Purchase> queryPurchases() {
    return Collections.emptyList();
  }

  /** Runs the Play Store's purchase screen: unavailable, so no purchase (null). */
  public Purchase launchBillingFlow(Activity activity, String sku) {
    return null;
  }

  /** Confirms an owned purchase to the Play Store. */
  public void acknowledgePurchase(String purchaseToken) {
  }
}
