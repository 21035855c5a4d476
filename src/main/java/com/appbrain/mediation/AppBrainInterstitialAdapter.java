package com.appbrain.mediation;

import android.content.Context;

import appbrain.internal.mediation.MediationError;

import com.appbrain.KeepClass;

/**
 * AppBrain mediation adapter. Implement this interface to create an adapter
 * that can show interstitial ads from other ad networks with support for
 * AppBrain Mediation.
 */
public interface AppBrainInterstitialAdapter extends KeepClass {
    /**
     * Callback used for the adapter to notify on events.
     */
    interface InterstitialCallback {
        /**
         * Called when the interstitial view has successfully loaded.
         */
        void onLoaded();

        /**
         * Called if the interstitial has failed to load.
         * 
         * @param error more specific information about the error.
         */
        void onFailed(MediationError error);

        /**
         * Called when the interstitial has been opened.
         */
        void onOpened();

        /**
         * Called when the interstitial is closed.
         */
        void onClosed();

        /**
         * Called when the user has left the application from the
         * interstitial.
         */
        void onLeftApplication();
    }

    /**
     * Requests an interstitial ad and calls the callback appropriately.
     * 
     * @param parameters arbitrary network specific parameters, in JSON format.
     * @param callback this will be notified when the ad is successfully loaded
     *        (or fails to load).
     */
    void requestInterstitialAd(Context context, String parameters,
            InterstitialCallback callback);

    /**
     * Shows an interstitial immediately, if one has been loaded previously.
     * Returns true if it was successful, or false otherwise.
     * 
     * @return false if an interstitial could not be shown.
     */
    boolean showInterstitial();

    /**
     * Cleans up resources when the adapter is no longer used.
     */
    void onDestroy();
}
