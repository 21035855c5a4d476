/*
 * Preference screen loaded from the XML preferences resource. Clicking the feedback preference
 * opens an email chooser, and other clicks go to the default handling. On creation the activity
 * initializes the main process and checks that the app supplies a non-empty signatureDefault
 * string.
 */
package com.zalnonex.image;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import appbrain.internal.ProcessInitializer;

import app.common.AppProperties;
import app.common.Preconditions;

import com.appspot.swisscodemonkeys.paintfx.R;

public class ImagePreferenceActivity extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProcessInitializer.initForMainProcess(this);
        // The check fails when the app leaves the signatureDefault resource empty.
        Preconditions.checkArgument(!TextUtils.isEmpty(getString(R.string.signatureDefault)),
                "The app should override string signatureDefault");
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        boolean handled = false;
        // hasKey is checked first so that preferences without a key never reach getKey().equals.
        if (preference.hasKey()
                && preference.getKey().equals(getString(R.string.feedbackKey))) {
            CharSequence appName = getPackageManager()
                    .getApplicationLabel(getApplicationInfo());
            String affId = AppProperties.get().shortPackageName;
            // The short package name goes after the plus, so each app's feedback mail carries its
            // own tag in the recipient.
            String to = "feedback+" + affId + "@" + "mail.example";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + appName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});

            // The message/rfc822 type limits the chooser to apps that handle email messages.
            sendIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(sendIntent, preference.getTitle()));
            // Returning true marks the click as consumed, so the default preference handling is
            // skipped.
            handled = true;
        } else {
            handled = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return handled;
    }
}
