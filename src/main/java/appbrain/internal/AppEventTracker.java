package appbrain.internal;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;

import app.common.PackageUtils;
import app.common.Preconditions;
import scm.proto.PromotedAppsProto.AppClickInfo;
import scm.proto.PromotedAppsProto.AppEventType;

/**
 * Records app events such as clicks and installs.
 */
abstract class AppEventTracker {
  
  private static final String TAG = "al";
  
  /**
   * Maps app package names to the information of the last click that was recorded for that app.
   */
  final Map<String, AppClickInfo> installTracking;
  {
    // Keyed by package name; the values are parsed with AppClickInfo.parser().
    installTracking = new ProtoPrefs.ProtoPrefsMap<AppClickInfo>(
        "InstallTrackingMap", AppClickInfo.parser());
  }

  /**
   * Records an event.
   * 
   * @param packageName the package
   * @param eventType the type of event (click, install, etc.)
   * @param trackingInfo any additional information needed to track this call.
   * @param extraData additional data sent with the event.
   */
  abstract void record(
      String packageName, AppEventType eventType, String trackingInfo, String extraData,
      boolean createContestItem);

  /**
   * Both times are sent in seconds, truncated: a 2500 ms delta is sent as 2.
   */
  final void recordWithTiming(String packageName, AppEventType eventType, String trackingInfo,
      long clickTimestamp, long uptimeDelta, boolean createContestItem) {
    record(packageName, eventType, trackingInfo,
        "time=" + (clickTimestamp / 1000) + "&delta=" + (uptimeDelta / 1000), createContestItem);
  }
  
  /**
   * Converts old app events to the new format and removes them.
   */
  final void convertOldEvents() {
    RemoteSettings.Loader.ensureLoaded();
    SharedPreferences prefs = RemoteSettings.getPrefs();
    // The conversion runs only once; the flag is stored only after every entry has been handled.
    if (prefs.getBoolean("converted_old_app_events", false)) {
      return;
    }
    // Convert the click to the new format, if it was an ad-related click.
    for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
      String key = e.getKey();
      boolean relevant = false;
      AppEventType[] types = new AppEventType[] {
          AppEventType.CLICK,
          AppEventType.INSTALL,
          AppEventType.UNINSTALL,
          AppEventType.FINAL_CHECK,
          AppEventType.INVALID_URL
      };
      for (AppEventType type : types) {
        // The old keys are an event type name followed directly by the package name, such as CLICK
        // plus the package.
        if (key.startsWith(type.toString())) {
          relevant = true;
          break;
        }
      }
      // Every matching key is removed, whether it was converted or not.
      if (relevant) {
        Object v = e.getValue();
        if (key.startsWith(AppEventType.CLICK.toString()) && v instanceof String) {
          AppClickInfo info = null;
          try {
            // An entry that cannot be decoded or parsed is skipped, but its key is still removed.
            info = AppClickInfo.parseFrom(Base64.decode((String) v, Base64.DEFAULT));
          } catch (Exception e2) {
            // Ignore if we can't parse this.
          }
          // Entries are only read further when bit 0 of bitField0 is set.
          if (info != null && (info.bitField0_ & 1) == 1) {
            String packageName = info.getEvent().sessionId_;
            String packageFromKey = key.substring(AppEventType.CLICK.toString().length());
            if (!packageFromKey.equals(packageName)) {
              Preconditions.warn(
                  "Old SendAppEvent key doesn't match package: " + key + ", " + packageName);
            } else if (info.hasPosition() && (info.position_ == 0
                || info.position_ == 1
                || info.position_ == 2)) {
              AppClickInfo.AppClickInfoBuilder b = AppClickInfo.newBuilder();
              b.setPosition(info.position_);
              b.setPackageName(info.getEvent().referrer_);
              b.setTimestamp(info.getEvent().timestamp_);
              installTracking.put(packageName, b.build());
            }
          }
        }
        // Remove the event.
        prefs.edit().remove(key).apply();
      }
    }
    prefs.edit().putBoolean("converted_old_app_events", true).apply();
  }

  /**
   * Looks up whether a package is installed lazily, at most once.
   */
  private static final class LazyFlag {
    final String packageName;
    Boolean cachedResult;

    private LazyFlag(String packageName) {
      this.packageName = packageName;
    }

    // Looks the result up once and caches it.
    private boolean isInstalled() {
      // A null value means the lookup has not run yet.
      if (cachedResult == null) {
        cachedResult = PackageUtils.isInstalled(packageName);
      }
      return cachedResult;
    }
  }
}
