package chooser.handlers;

import android.content.Context;
import android.content.Intent;

import chooser.ShareActivity;

/** A pick handler of the share chooser; it takes no pick, so the chosen app is started. */
public final class ShareHandlerTwo implements ShareActivity.IntentHandler {

    @Override
    public boolean tryHandle(Context context, String selectedApp, Intent appIntent, Intent intentToStart) {
        return false;
    }
}
