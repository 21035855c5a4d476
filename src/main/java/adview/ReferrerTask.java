/*
 * Sends the install referrer to Google Analytics once per install. It skips the work when the
 * in-memory flag or the cmn.reftracked preference shows it was already done. Otherwise it parses
 * the utm_ and rowindex parameters from the referrer string, sends one market_install event and
 * sets both flags. Parse or send failures are swallowed and still mark the referrer as tracked, so
 * nothing is retried.
 */
package adview;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.appbrain.ReferrerReceiver;
import app.common.AppContext;

import java.net.URLDecoder;

/**
 * Analyzes the referrer string and tracks data to Google Analytics.
 */
final class ReferrerTask implements Runnable {
    final AnalyticsTracker tracker;

    ReferrerTask(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        AnalyticsTracker analytics = tracker;
        if (!analytics.referrerTracked) {
            String ref = ReferrerReceiver.retrieve();
            if (ref == null) {
                // A missing referrer is reported as the literal label "null" under category
                // "none".
                ref = "null";
            }

            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(AppContext.get());
            if (sp.getBoolean("cmn.reftracked", false)) {
                analytics.referrerTracked = true;
                return;
            }

            try {
                String utmContent = "";
                String utmCampaign = null;
                String utmMedium = null;
                int rowIndex = -1;

                // Decodes a referrer that was URL-encoded as a whole; for example,
                // "utm_campaign%3Dx%26utm_content%3Dy" becomes "utm_campaign=x&utm_content=y".
                if (ref.contains("%26") && !ref.contains("&")) {
                    try {
                        ref = URLDecoder.decode(ref,
                                "UTF-8");
                    } catch (Throwable ignore) {
                    }
                }

                String[] params = ref.split("&");
                for (String param : params) {
                    String[] kv = param.split("=");
                    // Only pairs with exactly one '=' and a non-empty value count, so "a=b=c" and
                    // "a=" are both skipped.
                    if (kv.length == 2) {
                        if ("utm_campaign".equals(kv[0])) {
                            utmCampaign = kv[1];
                        } else if ("rowindex".equals(kv[0])) {
                            try {
                                // A non-numeric rowindex leaves the event value at -1.
                                rowIndex = Integer.parseInt(kv[1]);
                            } catch (NumberFormatException ignore) {
                            }
                        } else if ("utm_term".equals(kv[0])) {
                            // utm_term and utm_content both fill utmContent, so whichever appears
                            // later in the referrer wins.
                            utmContent = URLDecoder.decode(kv[1],
                                    "UTF-8")
                                    .replace("+", " ");
                        } else if ("utm_content".equals(kv[0])) {
                            utmContent = kv[1];
                        } else if ("utm_medium".equals(kv[0])) {
                            utmMedium = kv[1];
                        }
                    }
                }

                if (TextUtils.isEmpty(utmContent) && utmMedium != null) {
                    utmContent = utmMedium;
                }

                String category = "none";
                // Without utm_campaign, the whole referrer becomes the label. With it, the
                // campaign (or "packageName" when the content starts with "pname:") becomes the
                // event action and the content becomes the label.
                String action = ref;
                if (utmCampaign != null) {
                    category = utmCampaign;
                    action = utmContent;
                    if (utmContent.startsWith("pname:")) {
                        category = "packageName";
                    }
                }
                analytics.tracker.send(analytics.buildParams()
                        .setCategory("market_install").setAction(category)
                        .setLabel(action).setValue(rowIndex)
                        .build());
            } catch (Throwable ignore) {
            }
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("cmn.reftracked", true);
            e.apply();
            analytics.referrerTracked = true;
        }
    }
}
