/*
 * Run as a Runnable, it copies AnalyticsTracker's loaded dimensions into a screen-view builder,
 * then sets the screen name and sends the hit through the shared tracker.
 */
package adview;

/**
 * Sets the screen name and sends a hit with the current custom dimensions.
 */
final class CustomDimensionTask implements Runnable {
    final AnalyticsTracker analytics;
    final String dimensionValue;

    CustomDimensionTask(AnalyticsTracker analytics,
            String dimensionValue) {
        this.analytics = analytics;
        this.dimensionValue = dimensionValue;
    }

    @Override
    public void run() {
        com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder eventParams = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
        try {
            // If reading the list fails, the error is printed and the hit is still sent, possibly
            // with fewer dimensions.
            for (AnalyticsTracker.CustomDimension dim : analytics.customDimensions) {
                eventParams.setCustomDimension(dim.index, dim.value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // &cd is the screen name field; set on the tracker, it also applies to later hits.
        analytics.tracker.set("&cd", dimensionValue);
        analytics.tracker.send(eventParams.build());
    }
}
