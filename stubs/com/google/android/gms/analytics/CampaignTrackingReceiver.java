/* STAND-IN: Google Analytics' install-referrer receiver (see GoogleAnalytics). */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    if (referrer != null) {
      // Only stored in memory; the real receiver passes the referrer on to Analytics.
      GoogleAnalytics.getInstance(context).campaigns.add(referrer);
    }
  }
}
