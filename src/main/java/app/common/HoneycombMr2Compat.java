/*
 * Replaces the display-size lookup with Display.getSize from API 13 and keeps every other
 * HoneycombCompat behaviour.
 */
package app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * PlatformCompat implementation for Android 3.2 (API 13).
 */
@TargetApi(13)
public class HoneycombMr2Compat extends HoneycombCompat {
	@SuppressLint("NewApi")
	@Override
	public Point getDisplaySize(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm == null ? null : wm.getDefaultDisplay();
		Point p = new Point();
		// With no window manager or no default display, the returned point stays at (0, 0).
		if (d != null) {
			d.getSize(p);
		}
		return p;
	}
}
