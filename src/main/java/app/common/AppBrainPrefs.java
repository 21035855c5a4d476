package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's private preference files, opened once in the background, and the one background thread
 * that work on them is posted to, in order.
 */
public final class AppBrainPrefs
{
	public enum State
	{
		NEW, INITIALIZING, LOADED
	}

	private static final AppBrainPrefs instance = new AppBrainPrefs();

	public static AppBrainPrefs getInstance()
	{
		return instance;
	}

	public volatile State state = State.NEW;

	/** App state: ids, install time, referrer ("ref"). */
	public final LazyValue<SharedPreferences> prefs = open("ab_prefs");
	/** The same file as prefs: the referrer is written to one and read from the other. */
	public final LazyValue<SharedPreferences> statePrefs = prefs;
	public final LazyValue<SharedPreferences> settingsPrefs = open("ab_settings");
	public final LazyValue<SharedPreferences> lookupPrefs = open("ab_lookup");
	public final LazyValue<SharedPreferences> cachePrefs = open("ab_cache");
	/** Server address overrides read by ServerConfig (its urlsKey, hostKey and fallbackKey). */
	public final LazyValue<SharedPreferences> serverPrefs = open("ab_servers");

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final List<Runnable> whenLoaded = new ArrayList<Runnable>();

	private static LazyValue<SharedPreferences> open(final String name)
	{
		return new LazyValue<SharedPreferences>(new Provider<SharedPreferences>()
		{
			public final SharedPreferences get()
			{
				return AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
			}
		});
	}

	/** Opens the files, then runs what waited for them. */
	public final void load()
	{
		prefs.get();
		settingsPrefs.get();
		lookupPrefs.get();
		cachePrefs.get();
		serverPrefs.get();
		final List<Runnable> waiting;
		synchronized(this)
		{
			state = State.LOADED;
			waiting = new ArrayList<Runnable>(whenLoaded);
			whenLoaded.clear();
		}
		for(final Runnable runnable : waiting)
			post(runnable);
	}

	/** Runs the task on the background thread, after the ones posted before it. */
	public final void post(final Runnable task)
	{
		executor.execute(task);
	}

	/** Posts the task once the files are loaded. */
	public final void runWhenLoaded(final Runnable task)
	{
		synchronized(this)
		{
			if(state != State.LOADED)
			{
				whenLoaded.add(task);
				return;
			}
		}
		post(task);
	}
}
