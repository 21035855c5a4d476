/* STAND-IN: a gate that asks its delegate, and says no when that fails (see AdGate). */
package app.rewarded;

import android.app.Activity;

public final class SafeAdGate implements AdGate {
  public AdGate delegate;

  @Override
  public boolean canShow(Activity activity) {
    try {
      return delegate != null && delegate.canShow(activity);
    } catch (RuntimeException e) {
      return false;
    }
  }
}
