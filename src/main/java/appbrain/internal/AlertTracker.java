package appbrain.internal;

import scm.proto.PromotedAppsProto.SDKAppAlert;

/** Counts the answers to each app alert in the SDK's state. */
final class AlertTracker {
  private AlertTracker() {
  }

  static void recordResult(SDKAppAlert alert, boolean accepted) {
    RemoteSettings.incrementCount("alert_" + alert.alertId_ + (accepted ? "_yes" : "_no"));
  }
}
