/* STAND-IN: a purchase made through Play Billing (see BillingManager). */
package app.billing.store;

import com.android.billingclient.api.Purchase;

public final class PlayPurchase extends PurchaseItem {
  public final Purchase purchase;

  PlayPurchase(Purchase purchase) {
    super(purchase.getSku(), purchase.isAcknowledged());
    this.purchase = purchase;
  }
}
