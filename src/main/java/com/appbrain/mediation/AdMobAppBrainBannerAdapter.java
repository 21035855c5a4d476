/*
 * Wraps an AdMob banner view so AppBrain mediation can load and show it through the
 * AppBrainBannerAdapter contract. loadBanner reads the ad unit id from the JSON parameters and
 * builds the AdView. It passes AdMob listener events on to the BannerCallback and starts the
 * request. The lifecycle methods then act on that same stored view.
 */
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import appbrain.internal.mediation.MediationError;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppBrain mediation adapter to show AdMob banner ads.
 */
public class AdMobAppBrainBannerAdapter implements AppBrainBannerAdapter {
    private static final String logTag = "AdMobAppBrainBannerAdapter";
    private AdView adView;

    @Override
    public boolean loadBanner(Context context, String parameters,
            final BannerCallback callback) {
        String adUnitId;
        try {
            // If the parameters are not JSON or lack "adUnitId", an exception is thrown here. The
            // method then returns false before any view exists, and the callback is never called.
            JSONObject json = new JSONObject(parameters);
            adUnitId = json.getString("adUnitId");
        } catch (JSONException e) {
            return false;
        }
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                callback.onLoaded();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // Only AdMob's no-fill code maps to NO_FILL; every other error code is reported as
                // ERROR.
                callback.onFailed(errorCode == AdRequest.ERROR_CODE_NO_FILL
                        ? MediationError.NO_FILL : MediationError.ERROR);
            }

            @Override
            public final void onAdOpened() {
                callback.onOpened();
            }
        });
        AdRequest req = new AdRequest.Builder().build();
        adView.loadAd(req);
        return true;
    }

    @Override
    public View getView() {
        return adView;
    }

    /**
     * adView is only assigned in loadBanner, so these lifecycle calls need an earlier load that
     * returned true.
     */
    @Override
    public void onResume() {
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
    }
}
