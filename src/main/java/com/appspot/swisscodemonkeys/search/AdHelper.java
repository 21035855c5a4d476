/*
 * loadAd replaces a container's children with an SCMView that fills it, configured from a string
 * resource when that resource is non-empty, and prints and swallows any failure. toHexColor and
 * ColorConfig turn ARGB ints into six-digit hex strings for the colour settings of a search ad
 * request builder.
 */
package com.appspot.swisscodemonkeys.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.search.DynamicHeightSearchAdRequest;

import scm.libads.R;

import adview.SCMView;

/**
 * Shows the fallback ad view and styles search ad requests.
 */
public final class AdHelper {
    public static void loadAd(Activity activity, ViewGroup container) {
        // An empty resource selects the default SCMView factory instead of a configured one.
        String fallbackConfig = activity.getString(R.string.search_ad_fallback_config);
        try {
            container.removeAllViews();
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            View view;
            view = fallbackConfig.isEmpty() ?
                    SCMView.create(activity) : SCMView.create(activity, fallbackConfig);
            container.addView(view, layoutParams);
            container.invalidate();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String toHexColor(int color) {
        // Removes the alpha channel.
        color = color & 0x00ffffff;
        // Example: 0xFF336699 masks to 0x336699 and formats as "336699"; %06X pads small values,
        // so 0xFF0000FF gives "0000FF".
        return String.format("%06X", color);
    }

    public static final class ColorConfig {

        /**
         * applyColors writes its colours into this builder, which belongs to the config instance.
         */
        public final DynamicHeightSearchAdRequest.Builder requestBuilder = new DynamicHeightSearchAdRequest.Builder();
        public int titleLinkColor = 0xffffffff;
        public int textColor = 0x00000000;
        public int titleMaxLines = 6;
        public int textMaxLines = 4;

        public ColorConfig(byte b) {
            this();
        }

        private ColorConfig() {}

        /**
         * lineColor sets the domain link, attribution and annotation colours, while the other two
         * set the title link and body text; the alpha channel is dropped from each.
         */
        public final void applyColors(int linkColor, int textColor, int lineColor) {
            String hexLineColor = toHexColor(lineColor);
            requestBuilder.setColorTitleLink(toHexColor(linkColor))
            .setColorText(toHexColor(textColor))
            .setColorDomainLink(hexLineColor)
            .setColorAttribution(hexLineColor)
            .setColorAnnotation(hexLineColor);
        }
    }
}
