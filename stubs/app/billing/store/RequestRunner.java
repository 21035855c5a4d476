/* STAND-IN: runs a request of the billing wrapper (see BillingManager). */
package app.billing.store;

public final class RequestRunner implements Runnable {
  private final Runnable action;

  public RequestRunner(BillingManager billingManager, Runnable action) {
    this.action = action;
  }

  @Override
  public void run() {
    action.run();
  }
}
