/* STAND-IN: the parameters of a Play Billing acknowledge request (see PlayBillingClient). */
package app.billing.params;

public final class AcknowledgeParams {
  public String purchaseToken;
}
