/*
 * AdMob listener that runs an optional fallback action whenever an ad fails to load, after the
 * base handling.
 */
package com.appspot.swisscodemonkeys.search;

import com.google.android.gms.ads.AdListener;

public final class FallbackAdListener extends AdListener {
    final Runnable fallback;

    public FallbackAdListener(Runnable fallback) {
        super();
        this.fallback = fallback;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // A null fallback is allowed and simply skips the action.
        if (fallback != null) {
            fallback.run();
        }
    }
}
