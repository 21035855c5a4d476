package appbrain.internal;

import android.content.Intent;

import app.common.UiThread;

import com.google.protobuf.InvalidProtocolBufferException;

import scm.proto.PromotedAppsProto.SDKAppAlert;

/**
 * Static utils to handle app alerts that are passed in intents.
 */
public final class AppAlertIntents {
  /**
   * Handles the alert from the specified intent.
   * 
   * @return true if the intent contained a valid alert, false otherwise
   */
  public static boolean showAlertFromIntent(Intent intent) {
    // Returns false both when the extra is missing and when its bytes do not parse.
    if (!intent.hasExtra("appbrain.internal.AppAlertNotificationManager.Alert")) {
      return false;
    }
    final SDKAppAlert alert;
    try {
      alert = SDKAppAlert.parseFrom(
          intent.getByteArrayExtra("appbrain.internal.AppAlertNotificationManager.Alert"));
    } catch (InvalidProtocolBufferException e) {
      return false;
    }
    // Recording and opening run through UiThread.runOrPost. Opening an alert from an intent counts
    // as a positive result, and no activity is passed to openUrl.
    UiThread.runOrPost(new Runnable() {
      @Override
      public void run() {
        AlertTracker.recordResult(alert, true);
        AppContext.openAlertUrl(null,
            alert.iconUrl_, alert.getUiType());
      }
    });
    return true;
  }
}
