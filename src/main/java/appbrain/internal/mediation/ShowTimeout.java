/*
 * Checks a mediated interstitial when it runs; if the show is still opening, it logs the network
 * and reports a show timeout to the interstitial's listener.
 */
package appbrain.internal.mediation;

import android.util.Log;

public final
class ShowTimeout implements Runnable {
    final MediatedInterstitial interstitial;

    public ShowTimeout(MediatedInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        // In any other state the run does nothing.
        if (interstitial.state == MediatedInterstitial.InterstitialState.OPENING) {
            Log.println(Log.DEBUG, "AppBrain",
                    "Timeout showing mediated interstitial from " + interstitial.info.getNetwork());
            interstitial.listener.onShowTimeout();
        }
    }
}
