/*
 * Switches two calls to their API 16 forms, View.setBackground and Notification.Builder.build, and
 * keeps the rest of the inherited behaviour.
 */
package app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * PlatformCompat implementation for Android 4.1 (API 16).
 */
@TargetApi(16)
public class JellyBeanCompat extends IceCreamSandwichCompat{
	@SuppressLint("NewApi")
	@Override
	public void setViewBackground(View v, Drawable background) {
		// Does the same job as the base class's setBackgroundDrawable call.
		v.setBackground(background);
	}

	@SuppressLint("NewApi")
	@Override
	public Notification createNotification(Context c, String title,
			String text, PendingIntent pi) {
		// build() replaces the getNotification call used by HoneycombCompat.
		return new Notification.Builder(c).setContentTitle(title)
				.setContentText(text).setContentIntent(pi).build();
	}
}
