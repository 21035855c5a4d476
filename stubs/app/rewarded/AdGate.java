/*
 * STAND-IN: rewarded video ads, an ad service that can't be had here. A gate tells whether a video
 * can be shown; none ever fills.
 */
package app.rewarded;

import android.app.Activity;

public interface AdGate {
  boolean canShow(Activity activity);
}
