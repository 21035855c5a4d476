/*
 * Loads an AdMob interstitial for AppBrain mediation and shows it on demand. requestInterstitialAd
 * parses the ad unit id and creates and stores the InterstitialAd. It passes each AdMob listener
 * event on to the InterstitialCallback and starts loading. showInterstitial later displays that
 * stored ad, and onDestroy drops it.
 */
package com.appbrain.mediation;

import android.content.Context;

import appbrain.internal.mediation.MediationError;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppBrain mediation adapter to show AdMob interstitial ads.
 */
public class AdMobAppBrainInterstitialAdapter
        implements AppBrainInterstitialAdapter {
    private static final String logTag = "AdMobAppBrainInterstitialAdapter";
    private InterstitialAd interstitialAd;

    @Override
    public void requestInterstitialAd(Context context, String parameters,
            final InterstitialCallback callback) {
        String adUnitId;
        try {
            // Bad or incomplete parameters are reported through the callback as ERROR, since this
            // method returns nothing, and no ad object is created.
            JSONObject json = new JSONObject(parameters);
            adUnitId = json.getString("adUnitId");
        } catch (JSONException e) {
            callback.onFailed(MediationError.ERROR);
            return;
        }
        // Each request replaces the stored ad, so showInterstitial only sees the most recent one.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                callback.onLoaded();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                callback.onFailed(errorCode == AdRequest.ERROR_CODE_NO_FILL
                        ? MediationError.NO_FILL : MediationError.ERROR);
            }

            @Override
            public final void onAdOpened() {
                callback.onOpened();
            }

            @Override
            public final void onAdClosed() {
                callback.onClosed();
            }

            @Override
            public final void onAdLeftApplication() {
                callback.onLeftApplication();
            }
        });
        AdRequest req = new AdRequest.Builder().build();
        interstitialAd.loadAd(req);
    }

    @Override
    public boolean showInterstitial() {
        // Returns false before any request and while the stored ad is still loading or has failed,
        // because isLoaded is checked before show.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped, so showInterstitial returns false until a new request is
        // made.
        interstitialAd = null;
    }
}
