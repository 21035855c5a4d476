package com.zalnonex.ads;

import android.app.Activity;

public final class InterstitialCreators {

	/**
	 * When set before InterstitialHandler first initializes, this creator serves every location
	 * instead of the configured strings.
	 */
	public static InterstitialHandler.InterstitialCreator creatorOverride;

	/**
	 * Simple InterstitialCreator that only counts, without displaying any ad.
	 */
	static final class NoInterstitialCreator implements InterstitialHandler.InterstitialCreator {
		@Override
		public final InterstitialHandler.InterstitialData create(Activity a,
                                                InterstitialHandler.InterstitialLocation location) {
			// The initializer reports loaded at once, so the data is READY when create returns and
			// every show counts toward the interval.
			return new InterstitialHandler.InterstitialData(location) {
				{ onLoaded(); }

				/**
				 * To be overridden by implementors of InterstitialData. Reports the data as loaded
				 * right away.
				 */
				@Override
				protected final void load() {
					onLoaded();
				}

				/**
				 * To be overridden by implementors of InterstitialData. Pretends to show an ad, then calls
				 * onClosed.
				 */
				@Override
				protected final void show() {
					// The close listener runs synchronously inside the show call.
					onClosed();
				}
			};
		}
	}
}
