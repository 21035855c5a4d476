/*
 * Runnable that fails a mediated interstitial still in LOADING when it runs: it moves the ad to
 * LOADING_TIMEOUT and reports TIMEOUT to the listener.
 */
package appbrain.internal.mediation;

import android.util.Log;

final
class LoadTimeout implements Runnable {
    final MediatedInterstitial interstitial;

    LoadTimeout(MediatedInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        // If loading has already finished, failed or been destroyed, the timeout does nothing.
        if (interstitial.state != MediatedInterstitial.InterstitialState.LOADING) {
            return;
        }
        this.interstitial.state = MediatedInterstitial.InterstitialState.LOADING_TIMEOUT;
        Log.println(Log.DEBUG, "AppBrain",
                "Timeout loading mediated interstitial from " + this.interstitial.info.getNetwork());
        this.interstitial.listener.onLoadFailed(MediationError.TIMEOUT);
    }
}
