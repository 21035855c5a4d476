/*
 * Preloads and shows AppBrain's own interstitial through the mediation interstitial contract.
 * requestInterstitialAd stores the context and parses the ad id, the optional "ANA" value and an
 * optional screen type. It builds an InterstitialBuilder whose listener reports to the callback,
 * then preloads. showInterstitial shows with the same stored context, and onDestroy clears both
 * fields. request must come before show, or show returns false.
 */
package com.appbrain.mediation;

import android.content.Context;
import android.text.TextUtils;

import appbrain.internal.mediation.MediationError;

import com.appbrain.AdId;
import com.appbrain.AdOptions;
import com.appbrain.InterstitialListener;
import com.appbrain.InterstitialBuilder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppBrain mediation adapter to show AppBrain interstitial ads.
 */
public class AppBrainAppBrainInterstitialAdapter
        implements AppBrainInterstitialAdapter {
    @SuppressWarnings("unused")
    private static final String logTag = "AppBrainAppBrainInterstitialAdapter";
    private InterstitialBuilder interstitial;
    private Context context;

    @Override
    public void requestInterstitialAd(Context context, String parameters,
            final InterstitialCallback callback) {
        // The context is kept because showInterstitial gets none and must pass one to show.
        this.context = context;
        interstitial = null; // Clear previous interstitial
        AdId adId;
        String ana;
        AdOptions.ScreenType screenType = null;
        try {
            JSONObject json = new JSONObject(parameters);
            adId = AdId.parse(json.getString("ADID"));
            ana = json.optString("ANA");
            // The screen type is matched without regard to case. For example, "abc" is upper-cased
            // to "ABC" and must then match an AdOptions.ScreenType constant name exactly. The
            // fixed English locale keeps the upper-casing independent of the device language.
            String screenTypeName = json.optString("SCREENTYPE");
            if (!TextUtils.isEmpty(screenTypeName)) {
                screenType =
                        AdOptions.ScreenType.valueOf(
                                screenTypeName.toUpperCase(Locale.ENGLISH));
            }
        } catch (JSONException | IllegalArgumentException e) {
            callback.onFailed(MediationError.ERROR);
            return;
        }
        InterstitialBuilder i = InterstitialBuilder.create();
        i.finishOnExit = false;
        interstitial =
                i.setAdId(adId).setListener(new InterstitialListener() {
                    @Override
                    public final void onAdClicked() {
                        callback.onOpened();
                    }

                    @Override
                    public final void onAdReady(boolean z) {
                        callback.onClosed();
                    }

                    @Override
                    public final void onAdClosed() {
                        callback.onLeftApplication();
                    }

                    @Override
                    public final void onAdError(InterstitialError error) {
                        // Only the builder's NO_FILL error maps to NO_FILL; all other errors
                        // become ERROR.
                        callback.onFailed(error == InterstitialError.NO_FILL
                                ? MediationError.NO_FILL : MediationError.ERROR);
                    }

                    @Override
                    public final void onAdShown() {
                        callback.onLoaded();
                    }
                });
        if (ana != null) {
            interstitial.setPlacement(ana);
        }
        // The screen type is applied only when the parameters gave one; otherwise the builder
        // keeps its own setting.
        if (screenType != null) {
            interstitial.setScreenType(screenType);
        }
        interstitial.preload(this.context);
    }

    @Override
    public boolean showInterstitial() {
        // Returns false before any request, after onDestroy, or after a parameter error left
        // interstitial null. Otherwise the result comes from show.
        return interstitial != null && interstitial.show(context);
    }

    @Override
    public void onDestroy() {
        // After this, showInterstitial returns false until the next requestInterstitialAd stores a
        // new context and builder.
        context = null;
        interstitial = null;
    }
}
