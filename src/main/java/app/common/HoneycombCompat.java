/*
 * Overrides the base PlatformCompat calls with API 11 platform features: themed dialog builders,
 * layer types, window hardware acceleration, the ClipData clipboard, Notification.Builder and the
 * pause and resume calls of WebView. Later compat classes extend this one and replace single
 * methods.
 */
package app.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * PlatformCompat implementation for Android 3.0 and 3.1 (API 11 and API 12)
 */
@TargetApi(11)
public class HoneycombCompat extends PlatformCompat {
	@Override
	public DialogHolder createDialogBuilder(Context context) {
		DialogHolder holder = new DialogHolder();
		// Uses the Holo dark theme, and holder.context is taken from the builder so views inflated
		// with it carry the same theme.
		holder.builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		holder.context = holder.builder.getContext();
		return holder;
	}

	@Override
	public void setSoftwareLayer(View v) {
		// A null Paint is passed, so the software layer is drawn with default paint settings.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void enableHardwareAcceleration(Activity activity) {
		Window w = activity.getWindow();
		// Passing the flag as both value and mask sets only that flag and leaves the other window
		// flags untouched.
		w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	@Override
	public boolean isHardwareAccelerated(Canvas canvas) {
		return canvas.isHardwareAccelerated();
	}

	@Override
	public void copyToClipboard(Context context, String label, String content) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Stores the text as plain-text clip data under the given label, replacing the current
		// primary clip.
		ClipData clip = ClipData.newPlainText(label, content);
		cm.setPrimaryClip(clip);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Notification createNotification(Context c, String title,
			String text, PendingIntent pi) {
		Notification n;
		Notification.Builder b = new Notification.Builder(c).setContentTitle(title)
				.setContentText(text).setContentIntent(pi);
		// getNotification is the pre-API-16 way to build from a Notification.Builder;
		// JellyBeanCompat switches to build().
		n = b.getNotification();
		return n;
	}

	@Override
	public void pauseWebView(WebView webView) {
		webView.onPause();
	}

	@Override
	public void resumeWebView(WebView webView) {
		webView.onResume();
	}
}
