/*
 * Performs one update check: fetchInfo loads the feed, the entry for this package decides whether
 * the installed version is too old, and the results go into the checker's volatile fields. The
 * main handler then records a success or failure timestamp, shows an update dialog or a
 * notification, and clears UpdateChecker.checking under the shared lock on every path. The fields
 * must be set before the post, since the posted code reads them back from the checker.
 */
package app.common;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.common.UpdateChecker.UpdateInfo;

final class UpdateCheckRunner implements Runnable {
  final UpdateChecker checker;

  UpdateCheckRunner(UpdateChecker checker) {
    this.checker = checker;
  }

  @Override public final void run() {
    List<UpdateInfo> infos = new ArrayList<UpdateInfo>();
    // A failed fetch stays failed even if a matching entry was collected before the error.
    boolean failed = !checker.fetchInfo(infos);
    UpdateInfo ownInfo = null;
    // If several entries carry this package name, the last one wins.
    for (UpdateInfo info : infos) {
      if (info.packageName.equals(checker.context.getPackageName())) {
        ownInfo = info;
      }
    }
    boolean updateAvailable = false;
    if (ownInfo != null) {
      // Example: installed versionCode 40 with minVersion 42 marks an update; versionCode 42 does
      // not.
      if (AppProperties.get().versionCode < ownInfo.minVersion) {
        updateAvailable = true;
      }
    } else {
      // No entry for this package counts as a failure, so the short retry delay of shouldCheck
      // applies.
      failed = true;
    }
    checker.failed = failed;
    checker.info = ownInfo;
    checker.updateAvailable = updateAvailable;
    // Preference writes, the dialog and the notification all run on the main looper.
    checker.handler.post(new Runnable() {
      @Override public void run() {
        final SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(checker.context).edit();
        // These timestamps drive shouldCheck: after a success the next check waits a day, after a
        // failure ten minutes.
        if (checker.failed) {
          editor.putLong("lastFailedCheck", System.currentTimeMillis());
        } else {
          editor.putLong("lastUpdateCheck", System.currentTimeMillis());
        }
        editor.apply();
        // On failure nothing is shown; only the checking flag is released.
        if (checker.failed) {
          try {
            UpdateChecker.lock.lock();
            UpdateChecker.checking = false;
          } finally {
            UpdateChecker.lock.unlock();
          }
          return;
        }
        if (checker.updateAvailable) {
          UpdateInfo info = checker.info;
          int id = info.updateId;

          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(checker.context);
          int lastPopup = prefs.getInt("lastPopup", 0);
          // Each updateId pops up once: with lastPopup 3, id 4 shows and stores 4, while a missing
          // updateId parses to 0 and never beats the default 0.
          if (id > lastPopup) {
            SharedPreferences.Editor edit = prefs.edit();
            // Stored before the dialog appears, so dismissing or cancelling it does not bring it
            // back on the next check.
            edit.putInt("lastPopup", id);
            edit.apply();

            final String updateUrl = info.updateUrl;

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = UpdateChecker.createIntent(checker.context, updateUrl);
                checker.context.startActivity(intent);
              }
            };

            String positive = info.positiveButton;
            if (positive == null) {
              positive = "Update";
            }

            String negative = info.negativeButton;
            if (negative == null) {
              negative = "Cancel";
            }

            String title = info.notificationTitle;
            if (title == null) {
              title = "New version available";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(checker.context);
            // The negative button has no listener, so it only dismisses the dialog.
            AlertDialog dialog =
                builder.setMessage(info.text).setTitle(title).setPositiveButton(positive, listener)
                    .setNegativeButton(negative, null).create();
            dialog.show();
          }
        } else {
          // info is non-null here because failed is false only when an entry for this package was
          // found.
          final UpdateInfo info = checker.info;
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(checker.context);
          long lastNotification = prefs.getInt("lastNotification", 0);
          // lastNotification is stored as an int and widened here; the notification path needs
          // Notification.Builder.build, which exists from API 16.
          if (info.notificationId > lastNotification && Build.VERSION.SDK_INT >= 16) {
            final int nid = info.notificationId;
            String nTitle = info.notificationTitle;
            String nContent = info.text;
            String url = info.updateUrl;
            updateNotification(nid, nTitle, nContent, url);
          }
        }
        // Releases the checking flag after the dialog or notification work, on the success path.
        try {
          UpdateChecker.lock.lock();
          UpdateChecker.checking = false;
        } finally {
          UpdateChecker.lock.unlock();
        }
      }
    });
  }

  @TargetApi(16)
  private void updateNotification(int nid, String nTitle, String nContent, String url) {
    int icon = android.R.drawable.stat_notify_error;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(checker.context);
    if (nid > prefs.getInt("lastNotification", 0)) {
      NotificationManager nMgr =
          (NotificationManager) checker.context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification notification;
      Intent intent = UpdateChecker.createIntent(checker.context, url);
      // Request code 0 and flags 0: each check builds one PendingIntent for the current update
      // target.
      PendingIntent pending = PendingIntent.getActivity(checker.context, 0, intent, 0);
      long when = System.currentTimeMillis();
      Notification.Builder b = new Notification.Builder(checker.context);
      notification = b.setContentTitle(nTitle).setContentInfo(nContent).setSmallIcon(icon)
          .setContentIntent(pending).setWhen(when).build();

      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      notification.defaults &= ~Notification.DEFAULT_VIBRATE;
      // The fixed notification id 0 makes a newer notification replace the previous one.
      nMgr.notify(0, notification);

      SharedPreferences.Editor edit = prefs.edit();
      edit.putInt("lastNotification", nid);
      edit.apply();
    }
  }
}
