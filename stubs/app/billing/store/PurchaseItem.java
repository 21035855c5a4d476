/* STAND-IN: a purchase of the app's billing wrapper (see BillingManager). */
package app.billing.store;

public class PurchaseItem {
  private final String sku;
  private final boolean acknowledged;

  PurchaseItem(String sku, boolean acknowledged) {
    this.sku = sku;
    this.acknowledged = acknowledged;
  }

  public String getSku() {
    return sku;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }
}
