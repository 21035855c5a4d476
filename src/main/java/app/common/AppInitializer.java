/*
 * Sets up app-wide services once per process, and on every call asks the store-info caches to
 * refresh if they are stale.
 */
package app.common;

import android.content.Context;

/**
 * initialize app-wide services
 *
 */

public final class AppInitializer
{
	private static boolean initialized;

	public static void initialize(final Context context)
	{
		if(initialized == false)
		{
			// The one-time block loads the preferences on the default background executor after
			// marking them INITIALIZING, so they may not be loaded yet when this method returns.
			AppContext.context = context.getApplicationContext();
			final AppBrainPrefs prefs = AppBrainPrefs.getInstance();
			prefs.state = AppBrainPrefs.State.INITIALIZING;
			SCMAsyncTask.execute3(new Runnable()
			{
				public final void run()
				{
					prefs.load();
				}
			});
			AppProperties.init2();
			CrashReporter.installHandler();
			DensityUtils.init(context);
			initialized = true;
		}
		if(warmUp == true)
			StoreInfo.getUserAgent().refreshIfStale();
		StoreInfo.getPlayStoreCheck().refreshIfStale();
		StoreInfo.getInstalledPackages().refreshIfStale();
	}

	private static boolean warmUp = true;

}
