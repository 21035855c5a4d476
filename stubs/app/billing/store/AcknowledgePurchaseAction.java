/* STAND-IN: confirms an owned purchase to Play Billing (see BillingManager). */
package app.billing.store;

import app.billing.params.AcknowledgeParams;

import com.android.billingclient.api.Purchase;

public final class AcknowledgePurchaseAction implements Runnable {
  private final BillingManager billingManager;
  private final AcknowledgeParams params;

  public AcknowledgePurchaseAction(BillingManager billingManager, AcknowledgeParams params,
      Purchase purchase) {
    this.billingManager = billingManager;
    this.params = params;
  }

  @Override
  public void run() {
    billingManager.client.acknowledgePurchase(params.purchaseToken);
  }
}
