package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import appbrain.internal.mediation.MediationError;

import com.appbrain.KeepClass;

/**
 * AppBrain mediation adapter. Implement this interface to create an adapter
 * that can show banner ads from other ad networks with support for AppBrain
 * Mediation.
 */
public interface AppBrainBannerAdapter extends KeepClass {
    /**
     * Callback used for the adapter to notify on events.
     */
    interface BannerCallback {
        /**
         * Called when the banner has successfully loaded.
         */
        void onLoaded();

        /**
         * Called if the banner has failed to load.
         * 
         * @param error more specific information about the error.
         */
        void onFailed(MediationError error);

        /**
         * Called when the banner has been opened by clicking on it.
         */
        void onOpened();
    }

    /**
     * Requests a banner ad and calls the callback appropriately.
     * 
     * @param parameters arbitrary network specific parameters, in JSON format.
     * @param callback this will be notified when the ad is successfully loaded
     *        (or fails to load).
     * @return false if the parameters are invalid (callback will not be
     *         called).
     */
    boolean loadBanner(Context context, String parameters,
            BannerCallback callback);

    /**
     * Returns the view to add to the view hierarchy. {@link #loadBanner(
     * Context, String, BannerCallback)} needs to return true before calling
     * this method.
     * 
     * @return the view that has been created previously.
     */
    View getView();

    /**
     * Pauses any ongoing processing.
     */
    void onPause();

    /**
     * Resumes processing after {@link #onPause()} has been called.
     */
    void onResume();

    /**
     * Cleans up resources.
     */
    void onDestroy();
}
