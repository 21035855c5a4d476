/*
 * Receives the Uri from a save or cache task together with a result code. It first runs
 * onFinished. A null Uri shows an error toast. Code 3 builds a share intent with a subject and
 * signature from preferences and opens either the platform chooser or ShareActivity, depending on
 * a stored experiment value. Any other code shows a saved toast, and code 2 also closes the
 * activity. All paths end by logging "image_done".
 */
package com.appspot.swisscodemonkeys.effects.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.widget.Toast;

import appbrain.internal.EventLogger;
import appbrain.internal.NoOpCallbacks;
import appbrain.internal.PackageNames;

import chooser.ShareActivity;
import chooser.ShareExperiment;

import app.common.AsyncLoader;

import com.appspot.swisscodemonkeys.libfx.R;

import adview.AdTracker;

/**
 * Handles the result of saving an image: reports an error, shares the image or confirms the save.
 */
public final class SaveResultCallback implements AsyncLoader.Callback {
    final ImageShareHelper helper;
    final Runnable onFinished;
    final Activity activity;
    final String footer;
    final String attributionUrl;

    public SaveResultCallback(ImageShareHelper helper, Runnable onFinished, Activity activity,
            String footer, String attributionUrl) {
        this.helper = helper;
        this.onFinished = onFinished;
        this.activity = activity;
        this.footer = footer;
        this.attributionUrl = attributionUrl;
    }

    @Override
    public final void onResult(Object result, int resultCode) {
        Uri uri = (Uri) result;
        // onFinished runs before any branch, including failure, so the caller's cleanup runs on
        // every result.
        onFinished.run();
        boolean success = uri != null;
        if (!success) {
            Toast.makeText(activity, "Error saving image.", Toast.LENGTH_SHORT).show();
        } else {
            if (resultCode == 3) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                String subject = prefs.getString(activity.getString(R.string.pref_key_subject),
                        activity.getString(R.string.subjectDefault));
                // The default signature is a string resource formatted with the app's label.
                String signature = prefs.getString(activity.getString(R.string.pref_key_signature),
                        activity.getString(R.string.signatureDefault,
                                activity.getPackageManager().getApplicationLabel(
                                        activity.getApplicationInfo())));
                // An empty signature is sent as empty text, with no footer and no added newlines.
                if (signature.length() > 0) {
                    // Only append the footer if the signature has no link yet.
                    if (!signature.contains("http://") && !signature.contains("https://")) {
                        signature = signature + " - " + footer;
                    }
                    // The newlines set the signature apart from whatever comes before and after it
                    // in the shared text.
                    signature = "\n\n" + signature + "\n";
                }
                String mimeType = ImageShareHelper.getMimeType(activity, uri);
                // The read-permission flag lets the receiving app open the content Uri made by
                // FileProvider.
                Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                        .setStream(uri)
                        .setSubject(subject)
                        .setText(signature)
                        .setChooserTitle("Share with friend")
                        .setType(mimeType)
                        .getIntent()
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The share intent is wrapped as EXTRA_INTENT for ShareActivity instead of being
                // started directly.
                Intent chooserIntent = new Intent(activity, ShareActivity.class);
                ShareActivity.disableInterstitialOnEnd(chooserIntent);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, shareIntent);
                chooserIntent.putExtra("attribution_url", attributionUrl);
                String shareExperiment;
                // Below API 22 the experiment setting is ignored, so the ShareActivity path is
                // always taken; Intent.createChooser with an IntentSender exists only from API 22.
                if (Build.VERSION.SDK_INT < 22) {
                    shareExperiment = null;
                } else {
                    shareExperiment = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("share_experiment", null);
                }
                // With "native", the platform chooser is used, and it fires the broadcast to
                // ShareExperiment.ShareReceiver once the user picks a target.
                if (TextUtils.equals(shareExperiment, "native")) {
                    AdTracker.trackEvent("share_experiment", "share_start_native", "", 1L);
                    Intent targetIntent = (Intent) chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
                    Intent receiverIntent = new Intent(activity, ShareExperiment.ShareReceiver.class);
                    receiverIntent.putExtra("extra_data", chooserIntent.getBundleExtra("extra_data"));
                    activity.startActivity(Intent.createChooser(targetIntent, null,
                            PendingIntent.getBroadcast(activity, 0, receiverIntent, 0)
                                    .getIntentSender()));
                } else {
                    // Any value other than "native", including null, opens ShareActivity; "scm"
                    // only adds an event and an extra flag.
                    if (TextUtils.equals(shareExperiment, "scm")) {
                        AdTracker.trackEvent("share_experiment", "share_start_scm", "", 1L);
                        chooserIntent.putExtra("share_experiment_enabled", true);
                    }
                    activity.startActivity(chooserIntent);
                }
            } else {
                Toast.makeText(activity, R.string.image_saved, Toast.LENGTH_SHORT).show();
                // Code 2 closes the activity after confirming the save.
                if (resultCode == 2) {
                    activity.finish();
                }
            }
        }

        (PackageNames.getInstance().isInitialized() ? EventLogger.getInstance() : new NoOpCallbacks.NoOpLogger()).onMessage("image_done");
    }
}
