package appbrain.internal.mediation;

import android.util.Log;

/**
 * Show timeout task. It only notifies the listener and leaves the state unchanged, so a later open
 * or failure is still accepted.
 */
public final
class MediatedInterstitial$2 implements Runnable {
    final MediatedInterstitial val$this;

    public MediatedInterstitial$2(MediatedInterstitial mi) {
        this.val$this = mi;
    }

    @Override
    public final void run() {
        if (val$this.state == MediatedInterstitial.InterstitialState.OPENING) {
            Log.println(Log.DEBUG, "AppBrain",
                    "Timeout showing mediated interstitial from " + val$this.info.getNetwork());
            val$this.listener.onShowTimeout();
        }
    }
}
