package app.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.ClipboardManager;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class offers a way to differentiate different Android versions. The
 * default base class (for API levels below 11) has some (minor)
 * implementations that return sensible defaults for those versions.
 */
@TargetApi(10)
public class PlatformCompat {
	/**
	 * Holds the context and builder for the current Android version.
	 */
	public static final class DialogHolder {
		public Context context;
		public AlertDialog.Builder builder;
	}

	/**
	 * The PlatformCompat instance initialized for the current Android version.
	 */
	private static PlatformCompat instance;

	/**
	 * Returns the instance of PlatformCompat. This is a singleton.
	 */
	public static synchronized PlatformCompat getInstance() {
		// Checked from the highest API level down, so the first match wins; each subclass extends
		// the one for the level below it.
		if (instance == null) {
			if (Build.VERSION.SDK_INT >= 20) {
				instance = new KitKatWatchCompat();
			} else if (Build.VERSION.SDK_INT >= 18) {
				instance = new JellyBeanMr2Compat();
			} else if (Build.VERSION.SDK_INT >= 17) {
				instance = new JellyBeanMr1Compat();
			} else if (Build.VERSION.SDK_INT >= 16) {
				instance = new JellyBeanCompat();
			} else if (Build.VERSION.SDK_INT >= 14) {
				instance = new IceCreamSandwichCompat();
			} else if (Build.VERSION.SDK_INT >= 13) {
				instance = new HoneycombMr2Compat();
			} else if (Build.VERSION.SDK_INT >= 11) {
				instance = new HoneycombCompat();
			} else {
				instance = new PlatformCompat();
			}
		}
		return instance;
	}

	/**
	 * For the current Android version this implementation creates a context and
	 * a dialog builder. They are returned together as a DialogHolder.
	 */
	public DialogHolder createDialogBuilder(Context context) {
		DialogHolder holder = new DialogHolder();
		// Views inflated from holder.context get the same dialog theme as the builder.
		holder.context = new ContextThemeWrapper(context,
				android.R.style.Theme_Dialog);
		holder.builder = new AlertDialog.Builder(holder.context);
		return holder;
	}

	/**
	 * Does basically the same as {@link View#setBackground(Drawable)}, which is
	 * only available in API 16.
	 */
	public void setViewBackground(View view, Drawable background) {
		// setBackgroundDrawable is deprecated
		view.setBackgroundDrawable(background);
	}

	/**
	 * Returns the size of the default display, or 0, 0 if there is no display.
	 */
	public Point getDisplaySize(Context c) {
		// A missing window manager or display leaves the point at 0, 0.
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm == null ? null : wm.getDefaultDisplay();
		Point p = new Point();
		if (d != null) {
			// These methods are deprecated.
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}

	/**
	 * Starts at 1 so that 0 is never handed out.
	 */
	private final AtomicInteger nextIdCounter = new AtomicInteger(1);

	/**
	 * Compatibility function for getting a new id for a view. Warning: If used
	 * improperly, it could produce views with the same id.
	 */
	public int nextId() {
		// Retries until the compare-and-set wins, so concurrent callers never get the same value
		// before a rollover. Example: when the counter is at 0x00FFFFFF, that value is returned
		// and the counter goes back to 1.
		while (true) {
			final int result = nextIdCounter.get();
			// Keep the ids at or below 0x00FFFFFF.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (nextIdCounter.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	/**
	 * Copies the supplied text into the clipboard.
	 */
	public void copyToClipboard(Context context, String label, String content) {
		@SuppressWarnings("deprecation")
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);
	}

	/**
	 * Returns the default user agent string.
	 * 
	 * @param c
	 *            The context.
	 */
	public String getUserAgent(Context c) {
		try {
			// Reaches the hidden WebSettings constructor by reflection. Any failure, including a
			// missing constructor, falls through to the http.agent property.
			Constructor<WebSettings> ctor = WebSettings.class.getDeclaredConstructor(
					Context.class, WebView.class);
			ctor.setAccessible(true);
			try {
				return ctor.newInstance(c, null).getUserAgentString();
			} finally {
				// Accessibility is reset even when newInstance throws.
				ctor.setAccessible(false);
			}
		} catch (Throwable e) {
			// Could not get default user agent, fall back to the standard http
			// agent string.
			return System.getProperty("http.agent");
		}
	}

	/**
	 * Gets the free storage in the data dir, in kilobytes.
	 * 
	 * @return The available storage, in kilobytes. Or -1 on error.
	 */
	public int getFreeStorageKb() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			// We can use this deprecated API on older systems.
			@SuppressWarnings("deprecation")
			long freeBlocks = stat.getAvailableBlocks();

			// Example: 1,000,000 free blocks of 4096 bytes give 4,000,000 KB. Larger results are
			// capped at Integer.MAX_VALUE so the int cast cannot wrap.
			long freeSpace = Math.min(freeBlocks
					* stat.getBlockSize()
					/ 1024, Integer.MAX_VALUE);
			return (int) freeSpace;
		} catch (Throwable e) {
			// Any failure reports -1, so callers must check for it before using the value.
			return -1;
		}
	}

	/**
	 * Creates a notification.
	 * 
	 * @param c
	 *            The context.
	 * @param title
	 *            The title.
	 * @param text
	 *            The text.
	 * @param pi
	 *            The pending intent.
	 */
	public Notification createNotification(Context c, String title, String text,
			PendingIntent pi) {
		// Not supported on android before 3.0
		return null;
	}

	/**
	 * Sets a specific software layer type. Does nothing on API < 11.
	 */
	public void setSoftwareLayer(View view) {
		// Does nothing on API < 11.
	}

	/**
	 * Enables hardware acceleration for the window of the activity.
	 */
	public void enableHardwareAcceleration(Activity activity) {
		// Does nothing on API < 11.
	}

	/**
	 * Returns true if this canvas is hardware accelerated.
	 */
	public boolean isHardwareAccelerated(Canvas canvas) {
		return false;
	}

	/**
	 * Pauses the web view as much as possible. Does nothing on API < 11.
	 */
	public void pauseWebView(WebView webView) {
		// Does nothing on API < 11.
	}

	/**
	 * Resumes the web view.
	 */
	public void resumeWebView(WebView webView) {
		// Does nothing on API < 11.
	}

	/**
	 * Returns the number of available cores. For API < 17 it just returns 2.
	 */
	public int getProcessorCount() {
		// This is a fixed value; JellyBeanMr1Compat and later ask the runtime instead.
		return 2;
	}
}
