/*
 * Runs each upgrade action from a subclass at most once per action version, using default shared
 * preferences as the record. For every action whose version is above the stored value for its key
 * (0 if absent), it calls showNotification and then stores the new version.
 * LastNotificationUpgrade posts a notification built from an UpgradeInfo. A tap on it is routed
 * through TrackActivityReceiver, and the display is tracked right after posting.
 */
package com.zalnonex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.List;

/**
 * Receiver that runs each upgrade action once per version, e.g. to show a notification.
 */
public abstract class UpgradeReceiver extends BroadcastReceiver {
  public static abstract class UpgradeAction {
    /**
     * key is the preference name that records progress. version is always 1 from this constructor,
     * so each key fires once and never again.
     */
    final String key;
    final int version;

    public UpgradeAction(String key) {
      this.key = key;
      version = 1;
    }

    protected abstract void showNotification(Context context);
  }

  public abstract List<UpgradeAction> getUpgradeActions();

  @Override
  public void onReceive(Context context, Intent intent) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    for (UpgradeAction action : getUpgradeActions()) {
      int savedVersion = sp.getInt(action.key, 0);
      if (action.version > savedVersion) {
        // The version is written only after showNotification returns, so an exception there leaves
        // the key unset and the action retries on the next broadcast.
        action.showNotification(context);
        // apply() writes asynchronously; the in-memory preference value updates at once, so a
        // later action in this loop already sees it.
        sp.edit().putInt(action.key, action.version).apply();
      } else {
        new StringBuilder().append("skip action: " + action.key);
      }
    }
  }

  public static final class LastNotificationUpgrade extends UpgradeAction {
    private final UpgradeInfo upgradeInfo;

    public LastNotificationUpgrade(UpgradeInfo upgradeInfo) {
      // Renaming this key would make the notification show again on every device, since the new
      // key starts at 0.
      super("upgrade_last_notification");
      this.upgradeInfo = upgradeInfo;
    }

    @Override
    protected final void showNotification(Context context) {
      UpgradeInfo info = upgradeInfo;
      Bundle extras = new Bundle();
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      builder.setAutoCancel(true);
      builder.setSmallIcon(info.smallIcon);
      builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), info.largeIcon));
      builder.setContentTitle(info.title);
      builder.setContentText(info.text);
      Intent intent = new Intent(context, info.activityClass);
      intent.putExtras(extras);
      // Wrapping the target intent makes a tap reach TrackActivityReceiver first, which counts it
      // under info.label.
      builder.setContentIntent(TrackActivityReceiver.createPendingIntent(context, info.label, intent));
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
          .notify(info.notificationId, builder.build());
      TrackActivityReceiver.trackShow(info.label);
    }
  }
}
