/*
 * Serves AppBrain's own banner through the mediation banner contract. loadBanner reads the ad id
 * and an optional "ANA" value from the JSON and sets up an AppBrainBanner as a mediated banner
 * with mediation turned off. It maps the banner's completion events to the BannerCallback and
 * requests an ad. The banner itself is returned as the view.
 */
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import appbrain.internal.mediation.MediationError;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.CompletionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppBrain mediation adapter to show AppBrain banner ads.
 */
public class AppBrainAppBrainBannerAdapter implements AppBrainBannerAdapter {
    @SuppressWarnings("unused")
    private static final String logTag = "AppBrainAppBrainBannerAdapter";
    private AppBrainBanner banner;

    @Override
    public boolean loadBanner(final Context context, String parameters,
            final BannerCallback callback) {
        String adId;
        String ana;
        try {
            JSONObject json = new JSONObject(parameters);
            // "ADID" is required, and a missing one makes loadBanner return false. "ANA" uses
            // optString, so an absent key gives an empty string instead of an exception.
            adId = json.getString("ADID");
            ana = json.optString("ANA");
        } catch (JSONException e) {
            return false;
        }
        banner = new AppBrainBanner(context);
        banner.setAdId(AdId.parse(adId));
        banner.setAllowedToUseMediation(false);
        banner.setIsMediatedBanner(true, ana);
        banner.setBannerListener(new CompletionListener() {
            @Override
            public final void onComplete() {
                // onComplete is passed on as an open, while onCompleteWithResult carries the load
                // outcome. A failed result is always reported as NO_FILL, never ERROR.
                callback.onOpened();
            }

            @Override
            public final void onCompleteWithResult(boolean success) {
                if (success) {
                    callback.onLoaded();
                } else {
                    callback.onFailed(MediationError.NO_FILL);
                }
            }
        });
        banner.requestAd();
        return true;
    }

    @Override
    public View getView() {
        return banner;
    }

    /**
     * The banner view needs no pause, resume or destroy handling here, so these three methods are
     * empty.
     */
    @Override
    public void onResume() {
        // Nothing to do
    }

    @Override
    public void onPause() {
        // Nothing to do
    }

    @Override
    public void onDestroy() {
        // Nothing to do
    }
}
