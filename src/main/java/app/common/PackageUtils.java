package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

public class PackageUtils {
    private static final String tag = "l";

    /**
     * Caching installed packages
     */
    private static long installedPackagesTime;
    private static List<PackageInfo> installedPackagesCache;

    /**
     * Returns whether the given package is installed on the device.
     */
    public static boolean isInstalled(String pkg) {
        // Only NameNotFoundException maps to false.
        return getPackageInfo2(pkg) != null;
    }

    /** Returns the package info for the given package name, or null if not installed. */
    private static PackageInfo getPackageInfo2(String pkg) {
        try {
            return AppContext.get().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the market for the given package.
     * 
     * @param campaign
     *            the custom string to identify this campaign in analytics.
     */
    public static void openMarket(Context context, String pkg, String campaign) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (UiThread.findActivity(context) == null) {
                // Not called from activity.
                // Start a new activity instead of reusing the current one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // %3D and %26 are encoded = and &, so utm_source, utm_medium and utm_campaign travel
            // together as the single referrer value.
            intent.setData(Uri.parse("market://details?id=" + pkg + "&referrer=utm_source%3D"
                    + AppProperties.get().shortPackageName
                    + "%26utm_medium%3Dapp%26utm_campaign%3D" + campaign));
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
        }
        // Reached only when no activity handles the market link; opens the web store page instead.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/"
                + "store/apps/details?id=" + pkg));
        if (UiThread.findActivity(context) == null) {
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(webIntent);
    }

    /**
     * Gets a list of install packages, cached for the given number of ms.
     */
    public static List<PackageInfo> getInstalledPackages2(long maxAgeMs) {
        // The cache fields are static and unsynchronized, so access is limited to the UI thread.
        UiThread.assertUiThread();
        long now = SystemClock.elapsedRealtime();
        // Refetches when nothing is cached or the last fetch is older than maxAgeMs. Example:
        // fetched at 10,000 ms, now 75,000, maxAgeMs 60,000; 10,000 < 15,000, so it refetches. A
        // failed fetch keeps the old list and time, so the next call retries.
        if (installedPackagesCache == null || installedPackagesTime < now - maxAgeMs) {
            try {
                installedPackagesCache = AppContext.get().getPackageManager()
                        .getInstalledPackages(0);
                installedPackagesTime = now;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (installedPackagesCache == null) {
            return Collections.emptyList();
        }
        return installedPackagesCache;
    }
    
    public static void launchApp(String appPackage) {
        // With a null activity, this is the stored application context.
        Context context = AppContext.getOrDefault(null);
        Intent intent;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
        } catch (Exception e) {
            intent = null;
        }
        if (intent != null) {
            try {
                // NEW_TASK is needed because the context is not an activity. Launch failures are
                // ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
