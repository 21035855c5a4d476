package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the base activities delegate to: lifecycle listeners, dialogs that close with the activity,
 * key routing, the session start and the update check.
 */
public final class ActivityDelegate<A extends Activity>
{
	/** Told when the activity pauses and resumes. */
	public interface Event
	{
		void onActivityPaused();

		void onActivityResumed();
	}

	/** Signs the "share this app" text; the Application sets it. */
	public static String shareSignature = "";

	private static int startedActivities;
	private static long sessionStart;

	public final A activity;
	public final String appName;
	public final boolean testMode;
	private final List<Event> listeners = new ArrayList<Event>();
	private final List<Dialog> dialogs = new ArrayList<Dialog>();

	public ActivityDelegate(final A activity)
	{
		this.activity = activity;
		this.appName = AppContext.get().getApplicationInfo().loadLabel(AppContext.get().getPackageManager()).toString();
		this.testMode = ActivityManager.isUserAMonkey();
	}

	public static boolean canShowMenu()
	{
		return true;
	}

	/** The store page of a package, with the referrer naming source and campaign when a source is given. */
	public static String buildStoreUrl(final String pkg, final String source, final String campaign)
	{
		String url = "market://details?id=" + pkg;
		if(source != null)
			url += "&referrer=utm_source%3D" + source + "%26utm_medium%3Dscmref%26utm_campaign%3D" + campaign;
		return url;
	}

	/** Wall-clock time at which the app last came to the foreground. */
	public static long getSessionStart()
	{
		return sessionStart;
	}

	public final void addListener(final Event listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public final void removeListener(final Event listener)
	{
		listeners.remove(listener);
	}

	/** Shows the dialog; it is dismissed at the latest when the activity is destroyed. */
	public final void registerDialog(final Dialog dialog)
	{
		dialogs.add(dialog);
		dialog.show();
	}

	public final void onCreate(final Bundle savedInstanceState)
	{
	}

	public final void onStart()
	{
		if(startedActivities++ == 0)
			sessionStart = System.currentTimeMillis();
		if(!UpdateChecker.isDisabled() && UpdateChecker.shouldCheck(activity))
		{
			UpdateChecker.checking = true;
			new Thread(new UpdateCheckRunner(new UpdateChecker(activity))).start();
		}
	}

	public final void onResume()
	{
		for(final Event listener : new ArrayList<Event>(listeners))
			listener.onActivityResumed();
	}

	public final void onPause()
	{
		for(final Event listener : new ArrayList<Event>(listeners))
			listener.onActivityPaused();
	}

	public final void onStop()
	{
		startedActivities--;
	}

	public final void onDestroy()
	{
		for(final Dialog dialog : dialogs)
			DialogUtils.dismissSafely(dialog);
		dialogs.clear();
	}

	public final boolean onKeyEvent(final int keyCode, final KeyEvent event)
	{
		return ((ActivityHooks) activity).onKeyEvent(keyCode, event);
	}

	public final void onSaveInstanceState()
	{
	}

	public final void onActivityResult()
	{
	}
}
