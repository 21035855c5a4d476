/*
 * Rewrites install referrers that carry no utm_ parameters into campaign form, then passes the
 * broadcast on to the analytics CampaignTrackingReceiver.
 */
package adview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class FixedAnalyticsReceiver extends BroadcastReceiver {

   private final CampaignTrackingReceiver trackingReceiver = new CampaignTrackingReceiver();

   @Override
   public void onReceive(Context context, Intent intent) {
      String referrer = intent.getStringExtra("referrer");
      if (referrer != null && !referrer.contains("utm_")) {
         Intent copyIntent = new Intent(intent);
         // For referrer "abc" this gives utm_source=other&utm_medium=abc&utm_campaign=abc; changes
         // go to a copy, not to the incoming intent.
         referrer = "utm_source=other&utm_medium=" + Uri.encode(referrer) + "&utm_campaign=" + Uri.encode(referrer);
         copyIntent.putExtra("referrer", referrer);
         intent = copyIntent;
      }

      trackingReceiver.onReceive(context, intent);
   }
}
