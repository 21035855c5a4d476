/*
 * Routes notification taps through a broadcast so each open can be counted before the target
 * activity starts. createPendingIntent wraps the target intent together with a label and a minimum
 * version. onReceive unpacks them and, if the installed versionCode is below that minimum, shows
 * an update toast, opens the store and logs a "googleplay" event. Otherwise it logs "open" and
 * starts the target in a new task. trackShow logs the matching "show" event.
 */
package com.zalnonex;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import app.common.AppProperties;
import app.common.PackageUtils;

import scm.libads.R;

import adview.AdTracker;

public class TrackActivityReceiver extends BroadcastReceiver {

  private static final String logTag = TrackActivityReceiver.class.getName();

  @Override
  public void onReceive(Context context, Intent intent) {
    Parcelable intentParcelable = intent.getParcelableExtra(Intent.EXTRA_INTENT);
    if (intentParcelable == null) {
      // A broadcast without a wrapped intent is dropped silently and nothing is tracked.
      return;
    }
    if (!(intentParcelable instanceof Intent)) {
      new StringBuilder().append("wrong intent class " + intentParcelable.getClass().getName());
      return;
    }
    // String.valueOf turns a missing label into the text "null", so tracking always gets a
    // non-null label.
    String label = String.valueOf(intent.getStringExtra("label"));
    int minVersion = intent.getIntExtra("min_version", 0);
    if (AppProperties.get().versionCode < minVersion) {
      Toast.makeText(context, R.string.please_update, Toast.LENGTH_LONG).show();
      PackageUtils.openMarket(context, AppProperties.get().packageName, "gcm-notification");
      AdTracker.trackEvent("notification", "googleplay", label, 1L);
      return;
    }

    AdTracker.trackEvent("notification", "open", label, 1L);

    Intent targetIntent = ((Intent) intentParcelable);
    // NEW_TASK is required to start an activity from a receiver's context, which has no task of
    // its own.
    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(targetIntent);
  }

  public static void trackShow(String label) {
    AdTracker.trackEvent("notification", "show", label, 1L);
  }

  public static PendingIntent createPendingIntent(Context context, String label, Intent targetIntent) {
    Intent intent = new Intent(context, TrackActivityReceiver.class);
    intent.putExtra(Intent.EXTRA_INTENT, targetIntent);
    intent.putExtra("label", label);
    // With min_version 0, the check in onReceive passes for any non-negative versionCode.
    intent.putExtra("min_version", 0);
    // The request code comes from the label plus the target URI, so notifications with different
    // labels or targets get separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of
    // one that matches.
    int requestCode = (String.valueOf(label) + targetIntent.toUri(0)).hashCode();
    return PendingIntent.getBroadcast(context, requestCode, intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

}
