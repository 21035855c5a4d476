/*
 * Shows an app alert dialog on a live activity, skipping it when a fragment with the same alert
 * tag is already present.
 */
package appbrain.internal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import app.common.Preconditions;
import app.common.UiThread;
import scm.proto.PromotedAppsProto.SDKAppAlert;

final class AlertShowTask implements Runnable {
  final Activity context;
  final SDKAppAlert adAlert;

  AlertShowTask(Activity context, SDKAppAlert adAlert) {
    this.context = context;
    this.adAlert = adAlert;
  }

  @Override
  public final void run() {
    if (UiThread.isActivityDead(context)) {
      return;
    }
    Activity activity = context;
    SDKAppAlert alert = adAlert;
    FragmentManager fm = activity.getFragmentManager();
    try {
      // Flushes pending fragment transactions first so that a dialog committed just before is
      // found by the tag lookup below; if this throws, the error is reported and nothing is shown.
      fm.executePendingTransactions();
    } catch (RuntimeException e) {
      // Report the failure and don't show the dialog.
      Preconditions.report(e);
      return;
    }
    Fragment frag = fm.findFragmentByTag(AppAlertDialogManager.alertTag(alert));
    if (frag == null) {
      // Check that there isn't already an instance of a dialog 
      AppAlertDialogManager.AppAlertDialogFragment.show(fm, alert);
    }
  }
}
