/* STAND-IN: a rewarded video ad (see AdGate): it never fills, so it can never be shown. */
package app.rewarded;

import android.app.Activity;

public final class VideoAdGate implements AdGate {
  public VideoAdGate(Activity activity, Runnable onRewarded, String adId) {
  }

  @Override
  public boolean canShow(Activity activity) {
    return false;
  }
}
