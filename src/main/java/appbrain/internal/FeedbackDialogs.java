/*
 * Decides when to ask the user for feedback on the app and shows either a star-rating dialog or a
 * simple yes/no dialog as a DialogFragment. Static texts and limits, set through configure or
 * filled from string resources on first show, are shared by all the dialog classes.
 * maybeShowFeedback checks shouldShowFeedback against counters in the SharedPreferences it is
 * given, and showFeedbackDialog then records the showing in the default preferences and shows the
 * chosen dialog with finish_when_done set. A good rating in FeedbackDialog leads on to
 * PostFeedbackDialog, and choices in the simple or post dialog are tracked and may open the market
 * page. When finish_when_done is set, the host activity is finished once the flow ends.
 */
package appbrain.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppProperties;
import app.common.CrashReporter;
import app.common.PlatformCompat;
import app.common.Preconditions;
import app.common.RequestSender;
import scm.libads.R;
import adview.AdTracker;

/**
 * Shows dialogs that ask the user for feedback and for a rating in the market.
 */
@TargetApi(11)
public final class FeedbackDialogs {
  /**
   * Ratings strictly above this count as good; with 3.9 a rating of 4.0 is good and 3.5 is not.
   */
  private static double ratingThreshold = 3.9;

  // Days after the last showing before the dialog is shown again, and the maximum number of
  // times it is shown.
  private static int minDaysDefault = 3;
  private static int maxTimesDefault = 3;
  /**
   * The texts and simple-dialog strings stay null until configure sets them; showFeedbackDialog
   * fills any still-null text from string resources before a dialog is built.
   */
  private static String feedbackText;
  private static String feedbackTextAfter;
  
  private static String simpleTitle;
  private static String simpleMessage;
  /**
   * Makes maybeShowFeedback pick SimpleFeedbackDialog instead of FeedbackDialog; false until
   * configure sets it.
   */
  private static boolean useSimpleDialog;

  /**
   * This dialog is shown after the user gave a good rating and offers to continue to the market.
   */
  public static final class PostFeedbackDialog extends FeedbackDialogBase {
    /**
     * True when the user typed a comment in FeedbackDialog, which copied it to the clipboard.
     */
    private boolean hasReview;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Arguments must be set before showing; FeedbackDialog supplies has_review and
      // finish_when_done.
      hasReview = getArguments().getBoolean("has_review");
      
      PlatformCompat.DialogHolder dialogHolder =
          PlatformCompat.getInstance().createDialogBuilder(getActivity());
      AlertDialog.Builder builder = dialogHolder.builder;
      Context context = dialogHolder.context;
      // The layout is inflated with the holder's context, so the view uses the same context as the
      // builder.
      LayoutInflater inflater = LayoutInflater.from(context);
      
      View view = inflater.inflate(R.layout.post_feedback, null);
      // The hint about the copied review is shown only when there is review text to paste.
      view.findViewById(R.id.feedback_marketcopy).setVisibility(
          hasReview ? View.VISIBLE : View.GONE);
      ((TextView) view.findViewById(R.id.feedback_thanks)).setText(feedbackTextAfter);
      builder.setView(view);
      // Both buttons report under the category full; only yes opens the market page, and either
      // one may finish the activity through submitChoice.
      builder.setPositiveButton(R.string.feedback_yes, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          submitChoice("full", true);
        }
      });
      builder.setNegativeButton(R.string.feedback_no, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          submitChoice("full", false);
        }
      });

      return builder.create();
    }
  }

  /**
   * This dialog is first shown to get feedback about the quality of the app.
   */
  public static final class FeedbackDialog extends FeedbackDialogBase {
    /**
     * Kept from onCreateDialog so the positive-button listener set in onResume can read the rating
     * and the comment.
     */
    private RatingBar ratingBar;
    private EditText commentEdit;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      PlatformCompat.DialogHolder dialogHolder =
          PlatformCompat.getInstance().createDialogBuilder(getActivity());
      AlertDialog.Builder builder = dialogHolder.builder;
      Context context = dialogHolder.context;
      LayoutInflater inflater = LayoutInflater.from(context);
      
      View view = inflater.inflate(R.layout.feedback_dialog, null);
      ratingBar = (RatingBar) view.findViewById(R.id.feedback_ratingbar);
      commentEdit = (EditText) view.findViewById(R.id.feedback_feedback);
      ((TextView) view.findViewById(R.id.feedback_thanks)).setText(feedbackText);
      builder.setView(view);
      // The null listener is replaced in onResume, because the default button handling would
      // dismiss the dialog before the rating is checked.
      builder.setPositiveButton(android.R.string.ok, null);
      builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // A button press dismisses rather than cancels the dialog, so onCancel in the base does
          // not run and the activity has to be finished here.
          if (finishWhenDone) {
            getActivity().finish();
          }
        }
      });

      Dialog dialog = builder.create();
      return dialog;
    }
    
    @Override
    public void onResume() {
      // The dialog exists by now, so its button can be fetched; a later resume only replaces the
      // listener with an equal one.
      super.onResume();
      
      // Own listener on the positive button so the dialog stays open while no rating is given.
      ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
          new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Below half a star means no star was chosen; the toast asks for a tap and the dialog
          // stays open.
          if (ratingBar.getRating() < 0.5) {
            Toast.makeText(getActivity(), R.string.feedback_tap, Toast.LENGTH_SHORT).show(); 
            return;
          }
          
          // Mark the feedback as complete so it isn't asked for again.
          SharedPreferences.Editor editor =
              PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
          editor.putBoolean("feedback_complete", true);
          editor.apply();
          
          // Trimmed, so a comment of only spaces counts as no review.
          String comment = commentEdit.getText().toString().trim();
          // Example: with the default threshold 3.9, a rating of 4.0 opens PostFeedbackDialog,
          // while 3.5 only shows a thank-you toast.
          boolean isGoodRating = ratingBar.getRating() > ratingThreshold;
          if (isGoodRating) {
            boolean hasReview = comment.length() > 0;
            if (hasReview) {
              // copy the review text to the clipboard
              ClipboardManager clipboard = (ClipboardManager)
                  getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
              clipboard.setPrimaryClip(ClipData.newPlainText("App review", comment));
            }
            PostFeedbackDialog dialog = new PostFeedbackDialog();
            Bundle args = new Bundle();
            args.putBoolean("has_review", hasReview);
            // Passed on so the follow-up dialog, not this one, finishes the activity after a good
            // rating.
            args.putBoolean("finish_when_done", finishWhenDone);
            dialog.setArguments(args);
            dialog.show(getActivity().getFragmentManager(), null);
          } else {
            Toast.makeText(getActivity(), R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
          }
          
          // Sent for every accepted rating, good or bad, as feedback= followed by the rating and
          // msg= followed by the URL-encoded comment.
          CrashReporter.report(null, "feedback="
              + ratingBar.getRating() + "&msg=" + RequestSender.urlEncode(comment));
          dismiss();
          // On a good rating the activity stays open for PostFeedbackDialog, which finishes it
          // after its own choice.
          if (finishWhenDone && !isGoodRating) {
            getActivity().finish();
          }
        }
      });
    }    
  }
  
  /**
   * This dialog is shown instead of the regular feedback dialog, and simply asks if they like
   * the app.
   */
  public static final class SimpleFeedbackDialog extends FeedbackDialogBase {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      PlatformCompat.DialogHolder dialogHolder =
          PlatformCompat.getInstance().createDialogBuilder(getActivity());
      AlertDialog.Builder builder = dialogHolder.builder;

      // simpleTitle and simpleMessage are filled by showFeedbackDialog before this runs, from
      // configure or from resources.
      builder.setTitle(simpleTitle);
      builder.setMessage(simpleMessage);
      // Both buttons report under the category simple; only OK opens the market page.
      builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          submitChoice("simple", true);
        }
      });
      builder.setNegativeButton(R.string.feedback_simple_cancel,
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          submitChoice("simple", false);
        }
      });

      return builder.create();
    }
  }

  /**
   * Common base for the three dialogs: it reads finish_when_done, blocks taps outside the dialog,
   * finishes the activity on cancel and reports market choices.
   */
  private abstract static class FeedbackDialogBase extends DialogFragment {
    boolean finishWhenDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // Arguments must be set before the fragment is created, or getArguments returns null;
      // showFeedbackDialog and FeedbackDialog both set them.
      finishWhenDone = getArguments().getBoolean("finish_when_done");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // Don't close the dialog when the user taps outside it.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
    }

    @Override
    public void onStart() {
      super.onStart();
      // Subclasses build their own dialogs, so taps outside are also blocked here.
      getDialog().setCanceledOnTouchOutside(false);
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // The back key cancels the dialog, so the flow ends here as well and the activity is
      // finished when asked.
      if (finishWhenDone) {
        getActivity().finish();
      }
    }
    
    /**
     * Tracks the choice with value 1 for opening the market and 0 otherwise, starts the market
     * intent first, then finishes the activity if finish_when_done is set.
     */
    protected final void submitChoice(String category, boolean openMarket) {
      AdTracker.trackEvent("feedback_market", category, "", openMarket ? 1L : 0L);
      if (openMarket) {
        openMarketPage(getActivity());
      }
      if (finishWhenDone) {
        getActivity().finish();
      }
    }
  }

  /**
   * Replaces every setting at once; null texts are later replaced from resources in
   * showFeedbackDialog, and minDays and maxTimes drive shouldShowFeedback.
   */
  public static void configure(String feedbackText, double ratingThreshold, String feedbackTextAfter,
      int minDays, int maxTimes, boolean useSimpleDialog, String simpleTitle,
      String simpleMessage) {
    FeedbackDialogs.feedbackText = feedbackText;
    FeedbackDialogs.ratingThreshold = ratingThreshold;
    FeedbackDialogs.feedbackTextAfter = feedbackTextAfter;
    FeedbackDialogs.minDaysDefault = minDays;
    FeedbackDialogs.maxTimesDefault = maxTimes;
    FeedbackDialogs.useSimpleDialog = useSimpleDialog;
    FeedbackDialogs.simpleTitle = simpleTitle;
    FeedbackDialogs.simpleMessage = simpleMessage;
  }
  
  public static boolean shouldShowFeedback(SharedPreferences settings) {
    AppProperties props = AppProperties.get();
    // Amazon builds are detected either by build flavor or by the installer package.
    boolean isAmazon = "amzn".equals(props.flavor)
        || "com.amazon.venezia".equals(props.installer);
    if (isAmazon) {
      // Don't show on Amazon builds.
      return false;
    }
    
    // Times are in seconds; the wait counts from the last showing, or from the install time when
    // the dialog was never shown.
    int installedSince = settings.getInt("feedback_last_shown", props.getInstalledSince());
    boolean complete = settings.getBoolean("feedback_complete", false);
    int numShown = settings.getInt("feedback_times_shown", 0);
    
    // Holds the current time in seconds. Example: last shown at 1,000,000 with minDays 3 gives
    // 1,000,000 + 259,200 = 1,259,200, and the dialog is due only after that, while shown fewer
    // than maxTimes times and not completed.
    int lastShown = (int) (System.currentTimeMillis() / 1000);
    boolean shouldShow = lastShown > installedSince + minDaysDefault * 24 * 3600
        && numShown < maxTimesDefault && !complete;
    return shouldShow;
  }
  
  /**
   * Returns whether a dialog was due, which stays true even if showing it then fails and the
   * activity is finished.
   */
  public static boolean maybeShowFeedback(Activity activity, SharedPreferences settings) {
    boolean shouldShow = shouldShowFeedback(settings);
    if (shouldShow) {
      if (useSimpleDialog) {
        showFeedbackDialog(activity, new SimpleFeedbackDialog());
      } else {
        showFeedbackDialog(activity, new FeedbackDialog());
      }
    }
    return shouldShow;
  }

  public static void openMarketPage(Activity activity) {
    try {
      Intent marketIntent = new Intent(Intent.ACTION_VIEW);
      // Opens this app's own store listing; any failure, such as no activity handling the intent,
      // is only printed.
      marketIntent.setData(Uri.parse("market://details?id=" 
          + activity.getPackageName()));
      activity.startActivity(marketIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void showFeedbackDialog(Activity activity, FeedbackDialogBase dialog) {
    // The fields are static, so a text loaded from resources here is kept for later dialogs until
    // configure replaces it.
    if (feedbackText == null) {
      feedbackText = activity.getString(R.string.feedback_text); 
    }
    if (feedbackTextAfter == null) {
      feedbackTextAfter = activity.getString(R.string.feedback_text_after); 
    }
    if (simpleTitle == null) {
      simpleTitle = activity.getString(R.string.feedback_simple_title);
    }
    if (simpleMessage == null) {
      simpleMessage = activity.getString(R.string.feedback_simple_message);
    }
    
    // The showing is counted before the dialog appears, so a dialog that fails to show still
    // counts toward maxTimes and restarts the minDays wait.
    int lastShown = (int) (System.currentTimeMillis() / 1000);

    SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
    SharedPreferences.Editor editor = defPrefs.edit();
    editor.putInt("feedback_last_shown", lastShown);
    editor.putInt("feedback_times_shown", defPrefs.getInt("feedback_times_shown", 0) + 1);
    editor.apply();

    Bundle args = new Bundle();
    // Dialogs started here always finish the host activity when their flow ends.
    args.putBoolean("finish_when_done", true);
    dialog.setArguments(args);
    try {
      // show throws IllegalStateException if the activity has already saved its state; the error
      // is reported and the activity is finished instead.
      dialog.show(activity.getFragmentManager(), null);
    } catch (IllegalStateException e) {
      Preconditions.report(e);
      activity.finish();
    }
  }
}
