package appbrain.internal;

import android.app.Activity;

import com.zalnonex.ads.InterstitialHandler;

/**
 * Finishes the activity when called back by the interstitial handler.
 */
public final class ActivityFinisher implements InterstitialHandler.OnCloseListener {
  final Activity activity;

  public ActivityFinisher(Activity activity) {
    this.activity = activity;
  }

  /**
   * Closing the interstitial also finishes the activity it was shown over.
   */
  @Override
  public void onClose() {
    activity.finish();
  }
}
