/*
 * Exposes three store-related values as Caches.Cache objects through static getters: the platform
 * user agent, the Play Store's version code, and the list of installed package names. Each is an
 * anonymous Caches subclass that supplies its value in fetchValue; the user-agent value is
 * delivered through a callback from the main thread, and the other two are returned directly.
 */
package app.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides access to store related info that's not store specific (such as whether the Play Store
 * is installed, the user agent, and installed package names).
 */
public final class StoreInfo {
  /**
   * Starts from the http.agent system property with " (deferred init)" appended. The real value is
   * read on the main thread 500 ms after fetchValue is called and handed back through callback.
   */
  private static final Caches.StringPrefCache userAgent =
      new Caches.StringPrefCache(System.getProperty("http.agent") + " (deferred init)",
          "cached_user_agent") {
        @Override
        protected void fetchValue(final Callback<String> callback) {
          UiThread.postToMainDelayed(new Runnable() {
            @Override public void run() {
              callback.onResult(
                  PlatformCompat.getInstance().getUserAgent(AppContext.get()));
            }
          }, 500L);
        }
      };

  private static final Caches.PeriodicCache<Integer> playStoreCheck =
      new Caches.PeriodicCache<Integer>() {
        // Returns the version code of com.android.vending when isPlayStoreInstalled is true, and
        // -1 otherwise.
        @Override protected Integer fetchValue() {
          // Use Integer instead of boolean to let us return -1 if it's not installed
          return Boolean.valueOf(isPlayStoreInstalled()).booleanValue()
              ? Integer.valueOf(PackageNames.getVersionCode("com.android.vending"))
              : Integer.valueOf(-1);
        }
      };

  private static final Caches.PeriodicCache<List<String>> installedPackages =
      new Caches.PeriodicCache<List<String>>() {
        @Override protected List<String> fetchValue() {
          // Checks BuildInfo.assertNotProduction before listing packages. Names for which
          // stripPrefix returns null are dropped, and the list is wrapped unmodifiable so callers
          // cannot change the cached value.
          BuildInfo.assertNotProduction();
          List<PackageInfo> packageInfos = PackageUtils.getInstalledPackages2(5 * 60 * 1000L);
          List<String> packages = new ArrayList<String>();
          for (PackageInfo packageInfo : packageInfos) {
            String name = PackageNames.stripPrefix(packageInfo.packageName);
            if (name != null) {
              packages.add(name);
            }
          }
          return Collections.unmodifiableList(packages);
        }
      };

  public static Caches.Cache<String> getUserAgent() {
    return userAgent;
  }

  public static Caches.Cache<Integer> getPlayStoreCheck() {
    return playStoreCheck;
  }

  public static Caches.Cache<List<String>> getInstalledPackages() {
    return installedPackages;
  }

  private static boolean isPlayStoreInstalled() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=com.google.android.gm"));
    PackageManager packageManager = AppContext.get().getPackageManager();
    List<ResolveInfo> infos = packageManager.queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    for (ResolveInfo info : infos) {
      if ("com.android.vending".equals(
          info.activityInfo == null ? null : info.activityInfo.packageName)) {
        return true;
      }
    }
    return false;
  }
}
