/*
 * Turns mediation network configuration into ad adapters, and ad ids into protos.
 * createInterstitial and createBanner read the network from a NetworkConfig. They build the
 * built-in adapter directly or load another adapter by class name through instantiate, then return
 * it in a wrapper that pairs it with its network. A missing network, a network without a case or a
 * failed load each yields null. The wrappers run every adapter call inside try/catch, so an
 * adapter that throws is logged at INFO and reported as false instead of propagating. getUrl picks
 * which request URL applies to a first attempt or a retry.
 */
package appbrain.internal.mediation;

import android.content.Context;
import android.util.Log;

import com.appbrain.AdId;
import com.appbrain.mediation.AppBrainAppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainAppBrainInterstitialAdapter;
import com.appbrain.mediation.AppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.zalnonex.mediation.proto.MediationSdkProto;

import scm.proto.PromotedAppsProto;

public final class AdapterFactory {
    private static final String TAG = "a";

    private AdapterFactory() {
    }

    /**
     * Returns a proto for the given ad id, or null if the ad id could not be
     * converted to the given type.
     */
    static PromotedAppsProto.AdId toProto(AdId adId, PromotedAppsProto.AdId.AdIdType type) {
        // Only INTERSTITIAL and BANNER can match; any other type leaves canConvert false and the
        // method returns null. For example, an AdId whose interstitial flag is false, asked for
        // INTERSTITIAL, gives null.
        boolean canConvert = false;
        switch (type) {
            case INTERSTITIAL:
                canConvert = adId.interstitial;
                break;
            case BANNER:
                canConvert = adId.isBanner;
                break;
            default:
                break;
        }
        if (!canConvert) {
            new StringBuilder("AdId ").append(adId).append(" can not be converted to a proto with ")
                    .append("type ").append(type);
            return null;
        }
        // The resulting proto holds just the requested type and the AdId's id.
        return (PromotedAppsProto.AdId) PromotedAppsProto.AdId.newBuilder()
                .setType(type)
                .setId(adId.id)
                .build();
    }

    /**
     * Returns a mediated interstitial adapter for the given network, or null if we could not
     * create an adapter for that network.
     */
    static InterstitialWrapper createInterstitial(MediationSdkProto.NetworkConfig networkParams) {
        // A config with no network set gives null before any adapter is built.
        if (!networkParams.hasNetwork()) {
            return null;
        }
        MediationSdkProto.AdNetwork network = networkParams.getNetwork();
        AppBrainInterstitialAdapter adapter = null;
        // Only the APPBRAIN adapter is constructed directly. The others are looked up by class
        // name at runtime, so each yields null when its class is absent or cannot be instantiated.
        // A network without a case leaves adapter null.
        switch (network) {
            case APPBRAIN:
                adapter = new AppBrainAppBrainInterstitialAdapter();
                break;
            case ADMOB:
                adapter = instantiate(
                        "com.appbrain.mediation.AdMobAppBrainInterstitialAdapter");
                break;
            case FACEBOOK:
                adapter = instantiate(
                        "com.appbrain.facebook.FacebookAppBrainInterstitialAdapter");
                break;
            case CHARTBOOST:
                adapter = instantiate(
                        "com.appbrain.chartboost.ChartboostAppBrainInterstitialAdapter");
                break;
            case INMOBI:
                adapter = instantiate(
                        "com.appbrain.inmobi.InMobiAppBrainInterstitialAdapter");
                break;
            case MOPUB:
                adapter = instantiate(
                        "com.appbrain.mopub.MoPubAppBrainInterstitialAdapter");
                break;
        }
        // Null here covers both a network without a case and a failed instantiate.
        if (adapter == null) {
            return null;
        }
        return new InterstitialWrapper(adapter, network);
    }

    /**
     * Returns a mediated banner adapter for the given network, or null if we could not
     * create an adapter for that network.
     */
    static BannerWrapper createBanner(MediationSdkProto.NetworkConfig networkParams) {
        if (!networkParams.hasNetwork()) {
            return null;
        }
        MediationSdkProto.AdNetwork network = networkParams.getNetwork();
        AppBrainBannerAdapter adapter = null;
        // Covers the same networks as createInterstitial except one, so that network gets no
        // banner adapter and the method returns null.
        switch (network) {
            case APPBRAIN:
                adapter = new AppBrainAppBrainBannerAdapter();
                break;
            case ADMOB:
                adapter = instantiate(
                        "com.appbrain.mediation.AdMobAppBrainBannerAdapter");
                break;
            case FACEBOOK:
                adapter = instantiate(
                        "com.appbrain.facebook.FacebookAppBrainBannerAdapter");
                break;
            case INMOBI:
                adapter = instantiate(
                        "com.appbrain.inmobi.InMobiAppBrainBannerAdapter");
                break;
            case MOPUB:
                adapter = instantiate(
                        "com.appbrain.mopub.MoPubAppBrainBannerAdapter");
                break;
        }
        if (adapter == null) {
            return null;
        }
        return new BannerWrapper(adapter, network);
    }

    /**
     * A first attempt uses firstRequestUrl when the config has one; retries, and configs without
     * it, use url. For example, isRetry=false with firstRequestUrl set returns firstRequestUrl,
     * while isRetry=true always returns url.
     */
    static String getUrl(MediationSdkProto.NetworkConfig networkParams, boolean isRetry) {
        return (!isRetry && networkParams.hasFirstRequestUrl())
                ? networkParams.firstRequestUrl : networkParams.url;
    }

    /**
     * Loads className reflectively and calls its no-arg constructor. Any Throwable, such as a
     * class that is not found or has no accessible constructor, is logged at INFO and turns into
     * null. The cast is unchecked, so the type is only checked where the caller assigns the
     * result.
     */
    private static <T> T instantiate(String className) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> clz = (Class<T>) Class.forName(className);
            return clz.newInstance();
        } catch (Throwable e) {
            Log.println(Log.INFO, "AppBrain", "Could not create " + className + ", " + e);
        }
        return null;
    }

    /**
     * Pairs an interstitial adapter with its network so that error logs can name the network.
     */
    public static final class InterstitialWrapper {
        final AppBrainInterstitialAdapter adapter;
        final MediationSdkProto.AdNetwork network;

        InterstitialWrapper(AppBrainInterstitialAdapter adapter,
                            MediationSdkProto.AdNetwork network) {
            this.adapter = adapter;
            this.network = network;
        }

        /**
         * Returns true once the adapter accepted the request without throwing; the load outcome
         * arrives later through callback. A throw is logged and gives false.
         */
        final boolean requestAd(Context context, String params,
                                AppBrainInterstitialAdapter.InterstitialCallback callback) {
            try {
                adapter.requestInterstitialAd(context, params, callback);
                return true;
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        "Error requesting interstitial: " + network + ", "
                        + e);
                return false;
            }
        }

        /**
         * Passes through the adapter's own result; a throw counts as not shown.
         */
        public final boolean show() {
            try {
                return adapter.showInterstitial();
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        "Error showing interstitial: " + network + ", "
                        + e);
                return false;
            }
        }
    }

    /**
     * Banner counterpart of InterstitialWrapper, with public fields.
     */
    public static final class BannerWrapper {
        public final AppBrainBannerAdapter adapter;
        public final MediationSdkProto.AdNetwork network;

        BannerWrapper(AppBrainBannerAdapter adapter, MediationSdkProto.AdNetwork network) {
            this.adapter = adapter;
            this.network = network;
        }

        /**
         * Unlike requestAd, this returns the adapter's own boolean, so false means either that the
         * adapter refused or that it threw.
         */
        final boolean load(Context context, String additionalData,
                           AppBrainBannerAdapter.BannerCallback callback) {
            try {
                return adapter.loadBanner(context, additionalData, callback);
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        "Error creating banner: " + network + ", "
                        + e);
                return false;
            }
        }

        /**
         * Errors from onDestroy are logged and swallowed, so this method does not throw.
         */
        public final void destroy() {
            try {
                adapter.onDestroy();
            } catch (Throwable e) {
                Log.println(Log.INFO, "AppBrain",
                        "Error destroying banner: " + network + ", "
                        + e);
            }
        }

        @Override
        public final String toString() {
            return network + " adapter (safely wrapped)";
        }
    }
}
