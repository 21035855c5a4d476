/*
 * Binds the four buttons of the widget layout, the camera, device, gallery and facebook buttons,
 * to activity PendingIntents for Start, each carrying a different LaunchAction extra. Every widget
 * id in the update receives identical bindings. All four intents share request code 0, so only
 * their data URIs tell the PendingIntents apart.
 */
package com.appspot.swisscodemonkeys.paint.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.appspot.swisscodemonkeys.paint.Start;
import com.appspot.swisscodemonkeys.paint.Start.LaunchAction;
import com.appspot.swisscodemonkeys.paintfx.R;

public class HomescreenWidgetProvider extends AppWidgetProvider {

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    for (int widgetId : appWidgetIds) {
      RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
      updateViews.setOnClickPendingIntent(R.id.camera, createPendingIntent(context, LaunchAction.CAMERA));
      updateViews.setOnClickPendingIntent(R.id.device, createPendingIntent(context, LaunchAction.PICK_IMAGE));
      updateViews.setOnClickPendingIntent(R.id.gallery, createPendingIntent(context, LaunchAction.INTERNAL_GALLERY));
      updateViews.setOnClickPendingIntent(R.id.facebook, createPendingIntent(context, LaunchAction.FACEBOOK));
      // updateAppWidget replaces the whole view set for this id, so every click binding must be
      // set before this call.
      appWidgetManager.updateAppWidget(widgetId, updateViews);
    }
  }

  private static PendingIntent createPendingIntent(Context context, LaunchAction action) {
    // The data URI keeps the pending intents of the different actions distinct
    Intent bindIntent = new Intent(context, Start.class);
    bindIntent.putExtra("com.appspot.swisscodemonkeys.LAUNCH", action);
    bindIntent.setData(Uri.parse("uri::" + action.toString()));
    // Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent is reused unchanged. That is
    // consistent here because each data URI always carries the same action extra.
    return PendingIntent.getActivity(context, 0 /*no requestCode*/, bindIntent, PendingIntent.FLAG_IMMUTABLE);
  }
}
