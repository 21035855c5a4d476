/*
 * Runs once the alert's page has loaded and shows the alert through an AlertFragment. It stores
 * the alert bytes and handler name under the keys AlertFragment.onCreateDialog reads. It also
 * passes the loaded dialog so the page isn't loaded twice, and uses the tag that showWhenIdle
 * checks for duplicates.
 */
package appbrain.internal;

import android.app.Activity;
import android.os.Bundle;

import scm.proto.PromotedAppsProto.SDKAppAlert;

final class FragmentShower implements Runnable {
  final Activity activity;
  final SDKAppAlert alert;
  final AppAlertWebView.AlertHandler handler;
  final AppAlertWebView.AlertDialog dialog;

  FragmentShower(Activity activity, SDKAppAlert alert, AppAlertWebView.AlertHandler handler,
      AppAlertWebView.AlertDialog dialog) {
    this.activity = activity;
    this.alert = alert;
    this.handler = handler;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    Bundle bundle = new Bundle();
    bundle.putByteArray("Alert", alert.toByteArray());
    bundle.putString("AlertProviderName", handler.name);
    AppAlertWebView.AlertFragment frag = new AppAlertWebView.AlertFragment();
    frag.setArguments(bundle);
    frag.dialog = dialog;
    AppContext.showDialogFragment(activity.getFragmentManager(), frag,
        "appbrain.internal.AppAlertWebViewManager");
  }
}
