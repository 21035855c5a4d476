/*
 * Holds one process-wide Context in a volatile static field, which get() requires to be set and
 * getOrDefault falls back to.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

/** Application-wide Context singleton. */
public final class AppContext {
	@SuppressLint("StaticFieldLeak")
	static volatile Context context;

	public static Context get() {
		// Reads the volatile field once, so the null check and the return use the same value.
		Context ctx = context;
		if (ctx == null) {
			throw new IllegalStateException("AppContext.get() called before init()");
		}
		return ctx;
	}

	public static Context getOrDefault(Activity activity) {
		return activity != null ? activity : context;
	}
}
