/*
 * Static helpers for checking and posting to the main thread, plus common activity and
 * configuration queries. The thread checks compare the main looper with the current thread's
 * looper. They report failures through Preconditions.checkArgument, which logs and reports rather
 * than throwing. Posting goes through one Handler on the main looper. Two separate cyclic counters
 * hand out request and response codes.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * enforcing and working with the UI thread
 *
 */

public final class UiThread
{
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static boolean isMainThread()
	{
		// A thread without a looper has myLooper null, so it counts as not main.
		return Looper.getMainLooper() == Looper.myLooper();
	}



	public static void assertMainThread()
	{
		Preconditions.checkArgument(UiThread.isMainThread(), "Not on UI thread when expected to!");
	}

    public static void postToMain(Runnable r)
    {
        mainHandler.post(r);
    }

    public static void postToMainDelayed(Runnable r, long delayMillis)
    {
        mainHandler.postDelayed(r, delayMillis);
    }

	public static void assertUiThread()
	{
		Preconditions.checkArgument(isMainThread(), "should be ui thread");
	}

	public static void assertWorkerThread()
	{
		Preconditions.checkArgument(!isMainThread(), "should be worker thread");
	}

	/**
	 * may execute immediately
	 * @return true if ran immediately
	 */
	public static boolean runOrPost(final Runnable runnable)
	{
		// On the main thread the runnable finishes before this method returns. From any other
		// thread it is queued.
		if(isMainThread())
		{
			runnable.run();
			return true;
		}
		else
		{
			mainHandler.post(runnable);
			return false;
		}
	}

	public static Activity findActivity(Context context)
	{
		// Unwraps ContextWrapper layers until an Activity is found. It returns null for a null
		// context, or for a chain ending in a context that is neither an Activity nor a wrapper,
		// such as the application's base context.
		while(!(context instanceof Activity))
		{
			if(context instanceof ContextWrapper)
				context = ((ContextWrapper) context).getBaseContext();
			else
				return null;
		}
		return (Activity) context;
	}

	public static FrameLayout getContentView(Activity a)
	{
		View content = a.findViewById(android.R.id.content);
		// Returns null when the content root is not a FrameLayout.
		return content instanceof FrameLayout ? (FrameLayout) content : null;
	}

	public static boolean isActivityDead(Activity a)
	{
		// A destroyed activity, one being recreated for a configuration change, or one that is
		// finishing all count as dead. The version checks guard calls added in API 17 and API 11.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())
			return true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && a.isChangingConfigurations())
			return true;
		return a.isFinishing();
	}

	public static int nextRequestCode()
	{
		return requestCounter.next();
	}

	private static final CyclicCounter requestCounter = new CyclicCounter(65435);

	public static int nextResponseCode()
	{
		return responseCounter.next();
	}

	private static final CyclicCounter responseCounter = new CyclicCounter(0xff);

	public static boolean isTablet(Context context)
	{
		// Only the large and xlarge screen-size classes count as tablets.
		int s = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return s == Configuration.SCREENLAYOUT_SIZE_LARGE || s == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

}
