/*
 * Sends Google Analytics events about the install referrer, and tags each event with up to five
 * custom dimensions read from shared preferences. All tracker work runs on one background
 * HandlerThread. The constructor posts setup that loads the dimensions, creates the tracker and
 * schedules a ReferrerTask 30000 ms later. sendReferrer and refreshTask post to the same handler,
 * so they run in queue order after that setup. ReferrerTask and CustomDimensionTask read this
 * object's fields directly.
 */
package adview;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.appbrain.ReferrerReceiver;
import app.common.UpdateChecker;
import app.common.AppContext;
import app.common.AppProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks through google analytics whenever a referrer was received.
 */
public final class AnalyticsTracker {
    // A cache for custom dimensions
    private final SparseArray<String> dimensionCache =
            new SparseArray<String>();
    /**
     * Rebuilt by loadCustomDimensions and read by buildParams and CustomDimensionTask; its indices
     * run from 1 to 5.
     */
    final List<CustomDimension> customDimensions =
            new ArrayList<CustomDimension>();
    // A tuple for analytic dimensions
    static final class CustomDimension {
        int index;
        String value;
    }
    /**
     * Registered with UpdateChecker; it reposts the reload onto the analytics thread, so the list
     * is cleared and refilled there rather than on the caller's thread.
     */
    final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    loadCustomDimensions();
                }
            });
        }
    };
    final String analyticsId =
            AppProperties.get().getMetaData("analytics_id");
    final long startTime = SystemClock.elapsedRealtime();
    final Handler handler;
    /**
     * Set by ReferrerTask once the referrer has been sent, or found already recorded in
     * preferences.
     */
    boolean referrerTracked;
    /**
     * Null until the setup posted by the constructor has run on the handler thread.
     */
    com.google.android.gms.analytics.Tracker tracker;

    AnalyticsTracker() {
        ReferrerReceiver.setOnReceivedRunnable(new Runnable() {
            @Override
            public void run() {
                // The event value is the milliseconds since this tracker was built; for example, a
                // referrer arriving 4.2 s later sends 4200.
                sendReferrer("market_ref", "received",
                        ReferrerReceiver.retrieve(),
                        SystemClock.elapsedRealtime() - startTime);
            }
        });
        HandlerThread thread = new HandlerThread("analyt");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                loadCustomDimensions();
                UpdateChecker.addListener(refreshTask);
                com.google.android.gms.analytics.GoogleAnalytics googleAnalytics =
                        com.google.android.gms.analytics.GoogleAnalytics
                                .getInstance(AppContext.get());
                // Set dispatch period to 30s
                googleAnalytics
                        .setLocalDispatchPeriod(30);
                tracker = googleAnalytics.newTracker(analyticsId);
                tracker.enableAdvertisingIdCollection(true);
                handler.postDelayed(new ReferrerTask(AnalyticsTracker.this),
                        30000L);
            }
        });
    }

    /**
     * Returns a fresh event builder that already carries every loaded custom dimension; callers
     * add the category, action, label and value.
     */
    final com.google.android.gms.analytics.HitBuilders.EventBuilder buildParams() {
        com.google.android.gms.analytics.HitBuilders.EventBuilder params = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
        for (CustomDimension dim : customDimensions) {
            params.setCustomDimension(dim.index, dim.value);
        }
        return params;
    }

    final void sendReferrer(final String category, final String action,
            final String label, final long value) {
        // Posted so that the send runs after setup has created the tracker, and reads the
        // dimension list on the thread that rebuilds it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tracker.send(
                        buildParams().setCategory(category).setAction(action).setLabel(label)
                                .setValue(value).build());
            }
        });
    }

    /**
     * Loads custom dimensions from the cache or from shared prefs.
     */
    final void loadCustomDimensions() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(AppContext.get());
        // Cleared first, so dimensions no longer in preferences drop out on each reload.
        customDimensions.clear();
        // Slots 0 to 4 map to dimension indices 1 to 5 and to preference keys ana_cust1 to
        // ana_cust5.
        for (int i = 0; i < 5; ++i) {
            // Load value from cache or from preferences
            String dimValue = dimensionCache.get(i + i);
            CustomDimension customDimension;
            if (dimValue != null) {
                customDimension = new CustomDimension();
                customDimension.index = i + 1;
                customDimension.value = dimValue;
                customDimensions.add(customDimension);
            } else {
                String dimension = sp.getString("ana_cust" + (i + 1), "");
                // An absent key yields the empty default and is skipped; otherwise the second
                // comma-separated field becomes the value, so "k,v" gives "v".
                if (dimension.length() > 0) {
                    customDimension = new CustomDimension();
                    customDimension.index = i + 1;
                    customDimension.value = dimension.split(",")[1];
                    customDimensions.add(customDimension);
                }
            }
        }
    }
}
