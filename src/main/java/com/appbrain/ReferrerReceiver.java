package com.appbrain;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import appbrain.internal.PackageNames;
import appbrain.internal.ReferrerTracker;
import appbrain.internal.RemoteSettings;

import app.common.AppBrainPrefs;

/**
 * Handles a referrer. You can also define a meta-data named "forward.0", with
 * a value that is the name of an additional BroadcastReceiver in your
 * application that should receive install referrers. Additional forward.1,
 * forward.2, etc. meta-data entries can be used in order to forward the intent
 * to multiple receivers.
 *
 * <p>Example:
 * <pre>
 * {@code
 *   <receiver android:name="com.appbrain.ReferrerReceiver"
 *       android:exported="true">
 *     <intent-filter>
 *       <action android:name="com.android.vending.INSTALL_REFERRER" />
 *     </intent-filter>
 *     <meta-data android:name="forward.0"
 *         android:value="com.your.package.OtherReferrerReceiver" />
 *   </receiver>}
 * </pre>
 */
public class ReferrerReceiver extends BroadcastReceiver {
  private static final String TAG = "ReferrerReceiver";
  private static volatile Runnable onReceivedRunnable;

  /** Returns the stored install referrer, or null before one arrived. */
  public static String retrieve() {
    return RemoteSettings.getReferrer();
  }

  /** The runnable runs after each referrer that arrives. */
  public static void setOnReceivedRunnable(Runnable runnable) {
    onReceivedRunnable = runnable;
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    // Failures here are printed and swallowed, so forwarding below still runs.
    try {
      PackageNames.getInstance().initialize(context);
      String referrer = intent.getStringExtra("referrer");
      if (referrer != null) {
        RemoteSettings.Holder.getInstance();
        // The referrer is saved and a tracking task queued only while no referrer is known yet.
        if (RemoteSettings.getReferrer() == null) {
          RemoteSettings.Holder.getInstance();
          // Save referrer immediately.
          AppBrainPrefs.getInstance().prefs.get().edit()
              .putString("ref", referrer).apply();

          ReferrerTracker tracker = ReferrerTracker.getInstance();
          tracker.queue.post(new ReferrerTracker.ReferrerTask(tracker));
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    Runnable runnable = onReceivedRunnable;
    if (runnable != null) {
      runnable.run();
    }
    try {
      PackageManager pm = context.getPackageManager();
      ComponentName component = new ComponentName(context, ReferrerReceiver.class);
      ActivityInfo info = pm.getReceiverInfo(component, PackageManager.GET_META_DATA);
      // Without meta-data there is nothing to forward.
      if (info == null || info.metaData == null || info.metaData.keySet() == null
          || info.metaData.keySet().size() == 0) {
        return;
      }
      // Every key starting with "forward." is forwarded in key-set order, which need not follow
      // the numbering.
      for (String key : info.metaData.keySet()) {
        if (key.startsWith("forward.")) {
          String receiver = info.metaData.getString(key);
          try {
            // Each target needs a public no-argument constructor and gets the same context and
            // intent. A failing target is logged, and the rest still run.
            BroadcastReceiver forwardTarget = (BroadcastReceiver) Class.forName(receiver)
                .newInstance();
            forwardTarget.onReceive(context, intent);
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
