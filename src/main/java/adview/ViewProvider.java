/*
 * Builds ad view providers from JSON config. create reads the "type" field, picks a built-in
 * provider or one registered in providerFactories, and calls configure so the provider reads its
 * own fields. A JSONException or an unknown type yields an EmptyProvider, whose handle is null. A
 * provider's createView returns an SCMView.AdHandle, which builds the ad view when asked and
 * forwards resume, pause and destroy to it.
 */
package adview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.common.Preconditions;
import app.common.UiThread;
import app.common.DensityUtils;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base class for ad view providers.
 */
public abstract class ViewProvider {
    final Context context;

    /**
     * Maps extra type names to factories; it is consulted only when the type matches none of the
     * four built-in names, so those names cannot be overridden here.
     */
    protected static final Map<String, ProviderFactory> providerFactories = Collections.synchronizedMap(new HashMap<String, ProviderFactory>());

    protected ViewProvider(Context context) {
        this.context = context;
    }

    public abstract SCMView.AdHandle createView(Context context, Dimensions d,
            Runnable onFailedRunnable);

    /**
     * Called by create right after construction and before any createView; the base version reads
     * nothing.
     */
    protected void configure(JSONObject config) throws JSONException {}

    public static ViewProvider create(Context context, JSONObject config) {
        try {
            ViewProvider provider;
            // A missing "type" throws JSONException and ends in the EmptyProvider fallback below.
            String type = config.getString("type");

            new StringBuilder("Getting provider type ").append(type).append(" ").append(config.toString());
            if (type.equals("Multi")) {
                provider = new WeightedAdProvider(context);
            } else if (type.equals("mediation")) {
                provider = new AdMobProvider(context);
            } else if (type.equals("ad_adapt")) {
                provider = new ClassAdProvider(context);
            } else if (type.equals("appbrain_banner")) {
                provider = new AppBrainProvider(context);
            } else {
                if (providerFactories.containsKey(type)) {
                    provider = providerFactories.get(type).create(context);
                } else {
                    new StringBuilder("Tried to get provider config: ").append(config).append(" but not registered.");

                    return new EmptyProvider(context);
                }
            }

            // Config errors surface here too: an appbrain_banner entry without "id" makes
            // getString throw, and create returns an EmptyProvider instead.
            provider.configure(config);

            return provider;
        } catch (JSONException e) {
        }
        return new EmptyProvider(context);
    }

    /**
     * Pixel sizes passed to createView. AppBrain uses only whether each side is positive, while
     * AdMob converts both sides to dp.
     */
    public static final class Dimensions {
        public final int width;
        public final int height;

        Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Returned for unknown types and bad config; its createView returns null, so callers must
     * accept a null handle.
     */
    static final class EmptyProvider extends ViewProvider {
        protected EmptyProvider(Context context) {
            super(context);
        }

        @Override
        public SCMView.AdHandle createView(Context context, Dimensions d,
                Runnable onFailedRunnable) {
            return null;
        }

        @Override
        public void configure(JSONObject config) throws JSONException {}
    }

    /**
     * Lets code register a provider for a type string in providerFactories; create then calls the
     * factory and configures the result.
     */
    public interface ProviderFactory {
        ViewProvider create(Context context);
    }

    private static final class AdMobProvider extends ViewProvider {
        private String adUnitId;

        AdMobProvider(Context context) {
            super(context);
        }

        @Override
        public void configure(JSONObject config) throws JSONException {
            super.configure(config);
            // A missing "id" gives an empty ad unit id instead of a config error.
            adUnitId = config.optString("id", "");
        }

        @Override
        public SCMView.AdHandle createView(final Context context,
                final Dimensions d, final Runnable onFailedRunnable) {
            // The AdView is built with the activity found from the context, not with the context
            // itself.
            final Activity activity =
                    UiThread.findActivity(context);
            // When no activity is found, Preconditions.fail reports it, and a null handle is
            // returned if that call returns.
            if (activity == null) {
                Preconditions.fail("ViewProvider context not an activity");
                return null;
            }
            return new SCMView.AdHandle() {
                @Override
                public View createView() {
                    AdView adView = new AdView(activity);
                    adView.setAdUnitId(adUnitId);
                    // Both sides must be positive for a fixed size, converted from pixels to the
                    // dp that AdSize expects; otherwise a smart banner is used.
                    if (d.width > 0 && d.height > 0) {
                        adView.setAdSize(
                                new AdSize(DensityUtils.pxToDp(d.width),
                                        DensityUtils.pxToDp(d.height)));
                    } else {
                        adView.setAdSize(AdSize.SMART_BANNER);
                    }
                    ActiveKeyHolder holder =
                            ActiveKeyHolder.getInstance();
                    AdRequest.Builder builder = new AdRequest.Builder();
                    // Keywords come from the shared ActiveKeyHolder at the time the view is
                    // created; a null or empty set adds none.
                    Set<String> keywords = holder.activeKey.get();
                    if (keywords != null && keywords.size() > 0) {
                        for (String key : keywords) {
                            builder.addKeyword(key);
                        }
                    }
                    adView.loadAd(builder.build());
                    return adView;
                }

                @Override
                public void resume(View adView) {
                    // instanceof is false for null or for another view type, so such views are
                    // ignored.
                    if (adView instanceof AdView) {
                        ((AdView) adView).resume();
                    }
                }

                @Override
                public void pause(View adView) {
                    if (adView instanceof AdView) {
                        ((AdView) adView).pause();
                    }
                }

                @Override
                public void destroy(View adView) {
                    if (adView instanceof AdView) {
                        AdView a = (AdView) adView;
                        // Child views are removed before destroy releases the ad.
                        a.removeAllViews();
                        a.destroy();
                    }
                }
            };
        }
    }

    private static final class AppBrainProvider extends ViewProvider {
        private AdId adId;

        AppBrainProvider(Context context) {
            super(context);
        }

        @Override
        public void configure(JSONObject config) throws JSONException {
            super.configure(config);
            // The "id" field is required here, unlike AdMob's optional one.
            adId = AdId.parse(config.getString("id"));
        }

        @Override
        public SCMView.AdHandle createView(final Context context,
                final Dimensions d, final Runnable onFailedRunnable) {
            return new SCMView.AdHandle() {
                @Override
                public View createView() {
                    AppBrainBanner banner = new AppBrainBanner(context);
                    banner.setAdId(adId);
                    // Each axis is chosen on its own: width 300 and height 0 give a MATCH_PARENT
                    // width and a RESPONSIVE height.
                    banner.setSize(
                            d.width > 0 ? AppBrainBanner.BannerSize.MATCH_PARENT
                                    : AppBrainBanner.BannerSize.RESPONSIVE,
                            d.height > 0
                                    ? AppBrainBanner.BannerSize.MATCH_PARENT
                                    : AppBrainBanner.BannerSize.RESPONSIVE);
                    banner.requestAd();
                    return banner;
                }

                // Resume, pause and destroy do nothing for AppBrain banners.
                @Override
                public void resume(View adView) {}

                @Override
                public void pause(View adView) {}

                @Override
                public void destroy(View adView) {}
            };
        }
    }
}
