package appbrain.internal;

import android.content.SharedPreferences;

import scm.proto.PromotedAppsProto.SDKAppAlert;

/** Counts the answers to each app alert in the SDK's state. */
final class AlertTracker {
  private AlertTracker() {
  }

  static void recordResult(SDKAppAlert alert, boolean accepted) {
    RemoteSettings.incrementCount("alert_" + alert.alertId_ + (accepted ? "_yes" : "_no"));
  }

  /** An alert shows until it has an answer. */
  static boolean shouldShow(SDKAppAlert alert) {
    SharedPreferences prefs = RemoteSettings.getPrefs();
    return !prefs.contains("alert_" + alert.alertId_ + "_yes")
        && !prefs.contains("alert_" + alert.alertId_ + "_no");
  }
}
