/*
 * Adapts AppBrain interstitials to InterstitialHandler. create wraps a builder that holds a fixed
 * placement, a listener and, if one applies, an ad id, and the wrapper preloads it at once. The
 * listener turns onAdReady into onClosed, onAdShown into onLoaded and onAdError into onError; the
 * click and close callbacks do nothing. show goes either through the builder's preloader, using
 * default timing and scale, or through the builder itself. A false result counts as a close.
 */
package com.zalnonex.ads;

import android.app.Activity;
import android.content.Context;

import appbrain.internal.InterstitialPreloader;
import appbrain.internal.AdUtils;
import appbrain.internal.Throttling;

import app.common.Preconditions;

import com.appbrain.AdId;
import com.appbrain.InterstitialListener;
import com.appbrain.InterstitialBuilder;

public class AppBrainCreator implements InterstitialHandler.InterstitialCreator {
	private static final String TAG = AppBrainCreator.class.getSimpleName();
	/**
	 * True when the config string named "maybe", which selects the preloader path in show.
	 */
	private final boolean maybe;
	private final AdId adId;

	public AppBrainCreator(boolean maybe, AdId adId) {
		// A null adId is accepted; a non-null one must have its interstitial flag set.
		Preconditions.checkArgumentFormat(adId == null || adId.interstitial, "Not an interstitial adId: %s", adId);
		this.maybe = maybe;
		this.adId = adId;
	}

	@Override
	public final InterstitialHandler.InterstitialData create(Activity a,
																InterstitialHandler.InterstitialLocation location) {
		return new AppBrainInterstitial(a, location, maybe, adId);
	}

	private static final class AppBrainInterstitial extends InterstitialHandler.InterstitialData {
		private final Context c;
		private final boolean usePreloader;
		private final InterstitialBuilder interstitial;

		AppBrainInterstitial(Context c, InterstitialHandler.InterstitialLocation location, boolean usePreloader, AdId adId) {
			super(location);
			this.c = c;
			this.usePreloader = usePreloader;
			InterstitialListener listener = new InterstitialListener() {
				@Override
				public final void onAdReady(boolean dummy) {
					onClosed();
				}

				@Override
				public final void onAdShown() {
					onLoaded();
				}

				@Override
				public final void onAdError(InterstitialListener.InterstitialError error) {
					new StringBuilder("ad failed to load: ").append(error);
					onError();
				}

				@Override
				public final void onAdClicked() {

				}

				@Override
				public final void onAdClosed() {

				}
			};
			interstitial = InterstitialBuilder.create()
							.setPlacement("i_creator")
							.setListener(listener);
			// An explicit adId always wins. With a null adId and a location other than EXIT, the
			// builder keeps its own default.
			if (adId != null) {
				interstitial.setAdId(adId);
			} else if (location == InterstitialHandler.InterstitialLocation.EXIT) {
				// Without an explicit ad id, exit interstitials use a fixed one.
				interstitial.setAdId(AdId.EXIT);
			}
			// Preloading starts during construction, so the data begins in LOADING with a request
			// already under way.
			load();
		}

		@Override
		protected final void show() {
			boolean success;
			if (usePreloader) {
				InterstitialPreloader preloader = interstitial.preloader.get();
				Throttling.Holder.getInstance();
				success = preloader.showInterstitial(c, Throttling.defaultStartTiming(), AdUtils.getDefaultScale(), null);
			} else {
				success = interstitial.show(c);
			}
			// Turning a failed show into onClosed still runs the close listener. With retryOnError
			// set, it also triggers a reload, so callers are not left waiting.
			if (!success) {
				onClosed();
			}
		}

		@Override
		protected final void load() {
			// Every reload preloads again on the same configured builder rather than building a
			// new one.
			interstitial.preload(c);
		}
	}
}
