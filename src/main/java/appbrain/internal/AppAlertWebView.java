/*
 * Shows an alert as a web page in a dialog, then wraps that dialog in a DialogFragment.
 * showWhenIdle waits for the thread's queue to go idle, builds an AlertDialog and starts its page
 * load. When the page finishes, FragmentShower puts the same dialog into an AlertFragment. Static
 * state ties the steps together: handlers resolves the handler name kept in the fragment's
 * arguments, and openDialogs holds dialogs not yet owned by a fragment. pendingAlertId marks which
 * alert had a link followed.
 */
package appbrain.internal;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.common.AppProperties;
import app.common.UiThread;
import app.common.WebViewHelper;
import scm.proto.PromotedAppsProto.SDKAppAlert;

/**
 * View for the web view alerts.
 */
public final class AppAlertWebView {
  /**
   * Keyed by AlertHandler.name. The fragment keeps only the name, so if no handler is found here,
   * the fragment dismisses itself.
   */
  private static final Map<String, AlertHandler> handlers = new HashMap<String, AlertHandler>();
  /**
   * Dialogs that are built but not yet taken over by a fragment; used to skip a second dialog for
   * the same activity.
   */
  private static final Set<AlertDialog> openDialogs = new HashSet<AlertDialog>();
  /**
   * Alert id of the last link followed from a loaded page; AlertFragment.onCancel compares it and
   * then clears it.
   */
  private static Integer pendingAlertId;

  static void showWhenIdle(final Activity activity, final SDKAppAlert alert,
      final AlertHandler handler) {
    // Only show on Honeycomb+
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      return;
    }

    // Runs on the calling thread's queue once it has no pending messages, so the dialog is built
    // after the current UI work.
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        // Stored before the duplicate checks, so the name resolves even when this call ends up
        // showing nothing.
        handlers.put(handler.name, handler);
        for (AlertDialog dialog : openDialogs) {
          if (dialog.getOwnerActivity() == activity) {
            // already showing
            return false;
          }
        }
        // A fragment under this tag means an alert is already being shown in this activity.
        if (activity.getFragmentManager().findFragmentByTag(
            "appbrain.internal.AppAlertWebViewManager") == null) {
          AlertDialog dialog = new AlertDialog(activity, alert);
          openDialogs.add(dialog);
          // Called from onPageFinished, so the fragment is only created once the page has loaded.
          dialog.onLoaded = new FragmentShower(activity, alert, handler, dialog);
          // The dialog isn't shown yet, so the web view is given the window's visible size by hand
          // before the page loads.
          if (dialog.webView != null) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            dialog.webView.layout(0, 0, rect.width(), rect.height());
          }
          // Placeholder values in the query are replaced with device data. For example,
          // pkg=appbrain-app-package&x=1 becomes pkg=<package name>&x=1. Keys, other values and
          // pieces with no '=' are copied unchanged.
          if (dialog.webView != null && dialog.alert.hasIconUrl()) {
            // Interpolate variables
            Uri uri = Uri.parse(dialog.alert.iconUrl_);
            String query = uri.getEncodedQuery();
            Uri.Builder builder = uri.buildUpon();
            if (query != null) {
              AppProperties props = AppProperties.get();
              StringBuilder newQuery = new StringBuilder();
              ScreenInfo scrInfo = null;
              for (String piece : query.split("&")) {
                if (newQuery.length() > 0) {
                  newQuery.append("&");
                }
                // A limit of 2 splits only at the first '=', so a value that itself contains '='
                // stays whole.
                String[] split = piece.split("=", 2);
                newQuery.append(split[0]);
                String val = split.length > 1 ? split[1] : null;
                if (val != null) {
                  if (val.equals("appbrain-app-package")) {
                    val = props.packageName;
                  } else if (val.equals("appbrain-app-version")) {
                    val = Integer.toString(props.versionCode);
                  } else if (val.equals("appbrain-os-version")) {
                    val = Integer.toString(Build.VERSION.SDK_INT);
                  } else if (val.equals("appbrain-os-language")) {
                    val = props.language;
                  } else if (val.equals("appbrain-screen-density")) {
                    // Screen info is fetched at most once per query, however many placeholders
                    // need it.
                    if (scrInfo == null) {
                      scrInfo = ScreenInfo.current();
                    }
                    val = Integer.toString(scrInfo.densityDpi);
                  } else if (val.equals("appbrain-screen-size")) {
                    if (scrInfo == null) {
                      scrInfo = ScreenInfo.current();
                    }
                    val = Integer.toString(scrInfo.getSmallestDp());
                  } else if (val.equals("appbrain-screen-orientation")) {
                    int orientation = dialog.getContext().getResources().getConfiguration().orientation;
                    switch (orientation) {
                      case Configuration.ORIENTATION_PORTRAIT:
                        val = "portrait";
                        break;
                      case Configuration.ORIENTATION_LANDSCAPE:
                        val = "landscape";
                        break;
                      default:
                        val = "undefined";
                        break;
                    }
                  }
                  newQuery.append("=").append(val);
                }
              }
              builder.encodedQuery(newQuery.toString());
            }
            dialog.webView.loadUrl(builder.build().toString());
          } else if (dialog.webView != null && dialog.alert.hasTitle()) {
            // Without a URL, the title field is loaded as the page's HTML.
            dialog.webView.loadData(dialog.alert.title_, "text/html", "UTF-8");
          } else {
            // Reached both when the web view couldn't be created and when the alert has neither
            // URL nor title.
            dialog.fail();
          }
        }
        // Returning false removes this idle handler after its first run.
        return false;
      }
    });
  }

  /**
   * Dialog showing an alert in a web view.
   */
  static final class AlertDialog extends Dialog {
    /**
     * Null when WebViewHelper couldn't create one; the constructor then returns early and no web
     * view client is installed.
     */
    private final WebView webView;
    private final SDKAppAlert alert;
    /**
     * Set by showWhenIdle after construction; stays null for a dialog built inside AlertFragment.
     */
    private Runnable onLoaded;
    /**
     * This flag, together with loadFailed, is read by AlertFragment.onResume to decide whether to
     * dismiss.
     */
    private boolean cancelled;
    /**
     * Until this is true, handleUrl lets the web view follow links itself, so navigation during
     * the first load doesn't open anything outside.
     */
    private boolean pageLoaded;
    private boolean loadFailed;

    AlertDialog(final Activity activity, SDKAppAlert alert) {
      super(activity, android.R.style.Theme_Translucent_NoTitleBar);
      setOwnerActivity(activity);
      this.alert = alert;
      DialogTracker.register(this);

      // Only mark as cancelled when we have 'cancelled'
      setOnCancelListener(new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          // Lets a later AlertFragment.onResume dismiss instead of resuming the web view.
          cancelled = true;
        }
      });

      webView = WebViewHelper.createWebView(activity);
      if (webView == null) {
        return;
      }
      webView.setBackgroundColor(0);
      WebViewHelper.configure(activity, webView, new Runnable() {

        @Override
        public void run() {
          cancel();
        }
      });
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          return handleUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
          fail();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          // A page that errored, has no URL, or whose activity is gone is dropped from openDialogs
          // and never handed to a fragment.
          if (loadFailed || TextUtils.isEmpty(url) || UiThread.isActivityDead(activity)) {
            openDialogs.remove(AlertDialog.this);
            return;
          }
          pageLoaded = true;
          if (onLoaded != null) {
            onLoaded.run();
          }
        }
      });
      setContentView(webView);
    }

    /**
     * Callable before the dialog is shown: it then only sets the flag and drops the dialog from
     * openDialogs.
     */
    private void fail() {
      loadFailed = true;
      openDialogs.remove(AlertDialog.this);
      if (isShowing()) {
        dismiss();
      }
    }

    /**
     * Returning false lets the web view load the URL itself; returning true means the URL was
     * handled here.
     */
    private boolean handleUrl(String url) {
      // The page's own URL keeps loading in place.
      if (url.equals(webView.getOriginalUrl())) {
        return false;
      }
      if (url.equals("close://")) {
        cancel();
        return true;
      }
      if (!pageLoaded) {
        return false;
      }

      // Remembered so that, when the dialog is cancelled later, AlertFragment.onCancel reports a
      // positive result for this alert.
      pendingAlertId = alert.alertId_;

      // Redirect to url
      AppContext.openAlertUrl(getOwnerActivity(), url, SDKAppAlert.AppAlertUiType.WEB_VIEW);
      return true;
    }
  }

  /**
   * Class to show a web view alert in a fragment.
   */
  public static final class AlertFragment extends DialogFragment {
    private SDKAppAlert alert;
    private String providerName;
    AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // set alert from the arguments
      try {
        // The alert arrives as serialized bytes written by FragmentShower; unparsable bytes become
        // an unchecked exception.
        alert = SDKAppAlert.parseFrom(getArguments().getByteArray("Alert"));
      } catch (InvalidProtocolBufferException e) {
        throw new IllegalStateException(e);
      }
      providerName = getArguments().getString("AlertProviderName");

      // A dialog handed over by FragmentShower has already loaded its page and is reused. When the
      // field is unset, as on a fragment the framework rebuilt from its arguments, a new dialog is
      // built and loaded here using the same query rules as showWhenIdle.
      AlertDialog d = dialog;
      if (d == null) {
        d = new AlertDialog(getActivity(), alert);
        if (d.webView != null && d.alert.hasIconUrl()) {
          // Interpolate variables
          Uri uri = Uri.parse(d.alert.iconUrl_);
          String query = uri.getEncodedQuery();
          Uri.Builder builder = uri.buildUpon();
          if (query != null) {
            AppProperties props = AppProperties.get();
            StringBuilder newQuery = new StringBuilder();
            ScreenInfo scrInfo = null;
            for (String piece : query.split("&")) {
              if (newQuery.length() > 0) {
                newQuery.append("&");
              }
              String[] split = piece.split("=", 2);
              newQuery.append(split[0]);
              String val = split.length > 1 ? split[1] : null;
              if (val != null) {
                if (val.equals("appbrain-app-package")) {
                  val = props.packageName;
                } else if (val.equals("appbrain-app-version")) {
                  val = Integer.toString(props.versionCode);
                } else if (val.equals("appbrain-os-version")) {
                  val = Integer.toString(Build.VERSION.SDK_INT);
                } else if (val.equals("appbrain-os-language")) {
                  val = props.language;
                } else if (val.equals("appbrain-screen-density")) {
                  if (scrInfo == null) {
                    scrInfo = ScreenInfo.current();
                  }
                  val = Integer.toString(scrInfo.densityDpi);
                } else if (val.equals("appbrain-screen-size")) {
                  if (scrInfo == null) {
                    scrInfo = ScreenInfo.current();
                  }
                  val = Integer.toString(scrInfo.getSmallestDp());
                } else if (val.equals("appbrain-screen-orientation")) {
                  int orientation = d.getContext().getResources().getConfiguration().orientation;
                  switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                      val = "portrait";
                      break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                      val = "landscape";
                      break;
                    default:
                      val = "undefined";
                      break;
                  }
                }
                newQuery.append("=").append(val);
              }
            }
            builder.encodedQuery(newQuery.toString());
          }
          d.webView.loadUrl(builder.build().toString());
        } else if (d.webView != null && d.alert.hasTitle()) {
          d.webView.loadData(d.alert.title_, "text/html", "UTF-8");
        } else {
          d.fail();
        }
      } else {
        // From here the fragment owns the dialog, so it no longer counts as pending.
        openDialogs.remove(d);
      }
      // Removes the listener that sets cancelled; after this point, cancels are handled in
      // onCancel below.
      d.setOnCancelListener(null);
      return d;
    }

    @Override
    public void onResume() {
      super.onResume();
      AlertDialog dialog = (AlertDialog) getDialog();
      // Dismisses if the dialog was cancelled or failed, if no handler is registered under the
      // stored name, or if the handler declines. Whenever neither flag is set, webView is
      // non-null, since a missing web view always leads to fail().
      boolean dismiss = dialog.cancelled || dialog.loadFailed;
      if (!dismiss) {
        AlertHandler h = handlers.get(providerName);
        if (h == null || !h.canShow(alert)) {
          dismiss = true;
        }
      }
      if (dismiss) {
        dismiss();
      } else {
        dialog.webView.onResume();
      }
    }

    @Override
    public void onPause() {
      // On a configuration change the alert is dismissed rather than carried into the recreated
      // activity.
      if (getActivity().isChangingConfigurations()) {
        dismiss();
      } else {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null && dialog.webView != null) {
          dialog.webView.onPause();
        }
      }
      super.onPause();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      AlertHandler h = handlers.get(providerName);
      if (h != null) {
        // Positive only when the last followed link belongs to this alert. The id is then cleared
        // so it can't count for a later alert.
        boolean positive = pendingAlertId != null && pendingAlertId.intValue() == alert.alertId_;
        h.show(alert, positive);
        pendingAlertId = null;
      }
    }
  }

  /**
   * Contains the action to take when the user has acted on the alert.
   */
  public abstract static class AlertHandler {
    /**
     * Key under which showWhenIdle registers the handler and which the fragment keeps in its
     * arguments.
     */
    final String name;

    protected AlertHandler(String name) {
      this.name = name;
    }

    /**
     * @return True when the alert can be shown.
     */
    protected abstract boolean canShow(SDKAppAlert alert);

    /**
     * Show the alert action.
     * 
     * @param positive True when a link of the alert was followed. False when it was
     *        dismissed.
     */
    protected abstract void show(SDKAppAlert alert, boolean positive);
  }
}
