/*
 * Handles a broadcast carrying EXTRA_CHOSEN_COMPONENT, which the platform chooser supplies from
 * API 22 on, and logs share_click_native with the chosen package, or "?" when no component came
 * with it.
 */
package chooser;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import adview.AdTracker;

public final class ShareExperiment {
    public static class ShareReceiver extends BroadcastReceiver {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName name = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            String packageName = name == null ? "?" : name.getPackageName();
            intent.getBundleExtra("extra_data");
            ShareActivity.flushPending();
            AdTracker.trackEvent("share_experiment", "share_click_native", packageName, 1L);  
        }
    }
}
