/*
 * Adapts a Google Mobile Ads interstitial to InterstitialHandler. create builds an
 * AdMobInterstitial, which starts loading at once. Its ad listener turns load success, load
 * failure and closing into the base class callbacks onLoaded, onError and onClosed, and those
 * callbacks drive the shared load and show state.
 */
package com.zalnonex.ads;

import android.app.Activity;
import android.text.TextUtils;

import app.common.Preconditions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobCreator implements InterstitialHandler.InterstitialCreator {
	private static final String TAG = AdMobCreator.class.getSimpleName();
	private final String adUnitId;

	public AdMobCreator(String adUnitId) {
		this.adUnitId = adUnitId;
		Preconditions.checkArgument(!TextUtils.isEmpty(adUnitId), "Provide ad unit ID");
	}

	@Override
	public final InterstitialHandler.InterstitialData create(Activity a,
																InterstitialHandler.InterstitialLocation location) {
		// The constructor already checks for an empty id; if one gets this far, create returns
		// null rather than an ad.
		if (TextUtils.isEmpty(adUnitId)) {
			return null;
		}
		return new AdMobInterstitial(a, adUnitId, location);
	}

	private static final class AdMobInterstitial extends InterstitialHandler.InterstitialData {
		private Activity activity;
		private String adUnitIdValue;

		private final AdListener listener = new AdListener() {
			@Override
			public final void onAdFailedToLoad(int errorCode) {
				// Every error code, listed or not, falls through to onError below.
				switch (errorCode) {
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
					case AdRequest.ERROR_CODE_NO_FILL:
						break;
					default:
						Integer.toString(errorCode);
						break;
				}
				onError();
			}

			@Override
			public final void onAdLoaded() {
				onLoaded();
			}

			@Override
			public final void onAdClosed() {
				onClosed();
			}
		};
		private InterstitialAd interstitialAd;

		private AdMobInterstitial(Activity a, String adUnitId, InterstitialHandler.InterstitialLocation location) {
			super(location);
			this.activity = a;
			this.adUnitIdValue = adUnitId;
			// Field initializers run before this body, so the listener already exists when load
			// attaches it.
			load();
		}

		@Override
		protected final void show() {
			// interstitialAd is never null here, because the constructor always runs load first.
			interstitialAd.show();
		}

		@Override
		protected final void load() {
			// Create the interstitial.
			interstitialAd = new InterstitialAd(activity);
			// Each load, including a reload after SHOWN or ERROR, builds a fresh InterstitialAd.
			// The listener is attached before loadAd so that no callback is missed.
			interstitialAd.setAdUnitId(adUnitIdValue);
			interstitialAd.setAdListener(listener);
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
}
