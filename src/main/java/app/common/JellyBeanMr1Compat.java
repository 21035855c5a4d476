/*
 * Uses API 17 platform calls for view ids, the default user agent and the processor count in place
 * of the base fallbacks.
 */
package app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

/**
 * PlatformCompat implementation for Android 4.2 (API 17).
 */
@TargetApi(17)
public class JellyBeanMr1Compat extends JellyBeanCompat {
	@SuppressLint("NewApi")
	@Override
	public int nextId() {
		// Lets the platform assign unique view ids in place of the base class's own wrapping
		// counter.
		return View.generateViewId();
	}

	@SuppressLint("NewApi")
	@Override
	public String getUserAgent(Context c) {
		try {
			return WebSettings.getDefaultUserAgent(c);
		} catch (Throwable e) {
			// On any failure it falls back to the inherited lookup, which ends in the "http.agent"
			// system property.
			return super.getUserAgent(c);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public int getProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}
}
