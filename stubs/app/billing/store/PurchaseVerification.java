/* STAND-IN: the check of a purchase's signature (see BillingManager). */
package app.billing.store;

public final class PurchaseVerification {
}
