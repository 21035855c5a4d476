package appbrain.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;

import scm.proto.PromotedAppsProto.SDKAppAlert;

/**
 * Manager for dialogs that show app alerts to the user.
 */
public final class AppAlertDialogManager {
  /**
   * Returns the tag that is used to find a AppAlertDialogFragment so we can
   * check if a dialog is showing for this alert.
   */
  static String alertTag(SDKAppAlert alert) {
    // Appending alertId gives each alert its own tag. A dialog already showing for the same alert
    // can then be found with findFragmentByTag.
    return "appbrain.internal.AppAlertDialogManager" + alert.alertId_;
  }

  /**
   * A DialogFragment that shows an app alert to the user.
   */
  public static final class AppAlertDialogFragment extends DialogFragment {
    private SDKAppAlert alert;

    /**
     * @param alert the alert to show
     */
    public static void show(FragmentManager manager, SDKAppAlert alert) {
      Bundle b = new Bundle();
      // The alert travels as serialized bytes in the fragment arguments. Arguments survive when
      // the system recreates the fragment, while the field does not.
      b.putByteArray("Alert", alert.toByteArray());
      AppAlertDialogFragment frag = new AppAlertDialogFragment();
      frag.setArguments(b);
      AppContext.showDialogFragment(manager, frag, alertTag(alert));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      try {
        // The alert is re-parsed from the arguments on every dialog creation, including after the
        // fragment has been recreated.
        alert = SDKAppAlert.parseFrom(getArguments().getByteArray("Alert"));
      } catch (InvalidProtocolBufferException e) {
      }
      final Activity activity = getActivity();
      final SDKAppAlert a = alert;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(a.title_);
      // Whether the alert has an icon URL decides the layout: two buttons when it does, one
      // neutral button when it does not.
      if (a.hasIconUrl()) {
        // Two buttons: cancel and open.
        String cancelButton = !TextUtils.isEmpty(a.body_) ? a
            .body_ : activity.getString(android.R.string.cancel);
        builder.setNegativeButton(cancelButton,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                AlertTracker.recordResult(a, false);
              }
            });
        builder.setPositiveButton(AppContext.getButtonText(activity, a),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The positive result is recorded before the URL is opened.
                AlertTracker.recordResult(a, true);
                AppContext.openAlertUrl(
                    activity, a.iconUrl_, a.getUiType());
              }
            });
      } else {
        // A single button that only closes the alert.
        builder.setNeutralButton(AppContext.getButtonText(activity, a),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                AlertTracker.recordResult(a, false);
              }
            });
      }
      return builder.create();
    }

    @Override
    public final void onResume() {
      super.onResume();
      // This is checked on every resume, so an alert the tracker says should no longer show is
      // dismissed.
      if (!AlertTracker.shouldShow(alert)) {
        dismiss();
      }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // Cancelling without pressing a button is recorded as a negative result.
      AlertTracker.recordResult(alert, false);
    }
  }
}
