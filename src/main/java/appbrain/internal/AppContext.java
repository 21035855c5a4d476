package appbrain.internal;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import scm.proto.PromotedAppsProto.SDKAppAlert;

/** Opens the pages and shows the dialogs of app alerts. */
final class AppContext {
  private AppContext() {
  }

  /** Opens the alert's URL from the activity, or as a new task when there is none. */
  static void openAlertUrl(Activity activity, String url, SDKAppAlert.AppAlertUiType uiType) {
    Context context = activity != null ? activity : app.common.AppContext.get();
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    if (activity == null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  /** The text of the alert's action button: its own, else OK. */
  static String getButtonText(Activity activity, SDKAppAlert alert) {
    return !TextUtils.isEmpty(alert.link_) ? alert.link_ : activity.getString(android.R.string.ok);
  }

  /** Shows the dialog unless the activity's state is already saved. */
  static void showDialogFragment(FragmentManager manager, DialogFragment fragment, String tag) {
    try {
      fragment.show(manager, tag);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }
}
