/* STAND-IN: checks purchase signatures with the app's key (see app.billing.store.BillingManager). */
package app.handlers;

public final class PurchaseVerifier {
}
