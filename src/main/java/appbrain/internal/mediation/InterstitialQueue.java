/*
 * Holds the mediated interstitials a loader has requested, the one chosen once loaded, and whether
 * one was shown; the loader and its network listeners read and change these fields directly.
 */
package appbrain.internal.mediation;

import java.util.ArrayList;
import java.util.List;

public class InterstitialQueue {
  private static final String TAG = "c";

  public boolean shown;
  public MediatedInterstitial selected;
  public final List<MediatedInterstitial> interstitials = new ArrayList<MediatedInterstitial>();

  InterstitialQueue() {}
  
  final boolean hasTimeout() {
    for (MediatedInterstitial interstitial : interstitials) {
      if (interstitial.state == MediatedInterstitial.InterstitialState.LOADING_TIMEOUT) {
        return true;
      }
    }
    return false;
  }

  final boolean hasSelected() {
    return selected != null;
  }
}
