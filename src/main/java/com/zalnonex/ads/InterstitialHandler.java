package com.zalnonex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.common.ActivityDelegate;
import app.common.AppProperties;
import app.common.Preconditions;

import com.appbrain.AdId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import scm.libads.R;

/**
 * Static entry point that maps each InterstitialLocation to a creator and spaces out shows using
 * the "last_interstitial" preference. All state is static and is filled lazily by initialize.
 */
public class InterstitialHandler {
	private static final String TAG = "InterstitialHandler";
	private static Context appContext;
	private static Map<InterstitialLocation, InterstitialCreator> creators;
	private static boolean adEnabled = true;
	/**
	 * Zero means unset. shouldShowNow uses it only when positive, and then takes the earlier of it
	 * and the install time.
	 */
	private static long earliestUse;

	/**
	 * Whether interstitials are held back for a while after the session has started, to spread
	 * them out.
	 */
	private static volatile boolean sessionPauseEnabled = true;

	public static void disableSessionPause() {
		sessionPauseEnabled = false;
	}

	private enum InterstitialState {
		/**
		 * Wasn't loaded successfully yet.
		 */
		LOADING,
		/**
		 * This InterstitialData is ready to be shown. In this state the ad network has finished
		 * loading.
		 */
		READY,
		/**
		 * An error occurred while loading. If retryOnError is set, the data is loaded again in
		 * the background.
		 */
		ERROR,
		/**
		 * The user wants this data to be shown, we'll show it as soon as it loads.
		 */
		SHOW_WHEN_READY,
		/**
		 * The data has been shown. After that, it may be loaded again.
		 */
		SHOWN,
	}

	private InterstitialHandler() {}

	public static boolean isAdEnabled(Context context) {
		initialize(context);
		return adEnabled;
	}

	/**
	 * Returns null when ads are disabled. Otherwise it returns a new data object that has already
	 * started loading.
	 */
	public static InterstitialData getInterstitial(Activity a, InterstitialLocation location) {
		initialize(a);
		InterstitialCreator creator = creators.get(location);
		Preconditions.checkArgument(creator != null, "No creator for location " + location);
		if (adEnabled && creator != null) {
			return creator.create(a, location);
		} else {
			return null;
		}
	}

	/**
	 * Same as getInterstitial, except it only returns an ad if enough time has passed according to
	 * the preferences. It's a good idea to call this.
	 */
	public static InterstitialData getInterstitialIfAllowed(Activity a, InterstitialLocation location) {
		// Applies the same interval as maybeShowInterstitial (isMaybeShow true), so this also
		// returns null when it is too soon after the last ad.
		initialize(a);
		InterstitialCreator creator = creators.get(location);
		Preconditions.checkArgument(creator != null, "No creator for location " + location);
		if (shouldShowNow(true) && creator != null) {
			return creator.create(a, location);
		} else {
			return null;
		}
	}

	/**
	 * Shows a interstitial.
	 *
	 * @param activity    The activity to show the interstitial. Do not call finish on this activity
	 *                    until <code>closeListener</code> was called (if provided).
	 * @param interstitialData  The interstitial data to show. If this is not null and the state 
	 *                    of the data is {@link InterstitialState#READY}, then the ad is shown. If
	 *                    this is null or the data is not loaded, then the closeListener is
	 *                    called immediately and the method returns <code>false</code>.
	 * @param closeListener Will be called when the interstitial is closed. Do not call finish on 
	 *                    this activity until closeListener was called. May be null.
	 * @return <code>true</code> if an ad was shown, <code>false</code> on error or if no ad was
	 *         shown. In case of an error or a missing ad, this method also calls the closeListener 
	 *         immediately (at least if it isn't null).
	 */
	public static boolean showInterstitial(Activity activity,
	                                         InterstitialData interstitialData,
	                                         OnCloseListener closeListener) {
		return showInterstitialInternal(activity, interstitialData, false, false, closeListener,
				null);
	}

	public static boolean showInterstitialWhenLoaded(Activity activity,
	                                                   InterstitialData interstitialData,
	                                                   InterstitialLocation location) {
		return showInterstitialInternal(activity, interstitialData, false, true, null,
				location);
	}

	/**
	 * Tries to show an interstitial, unless not enough time has passed since the last ad.
	 * @see #showInterstitial(Activity, InterstitialData, OnCloseListener)
	 */
	public static boolean maybeShowInterstitial(Activity activity,
                                         InterstitialData data,
                                         OnCloseListener closeListener) {
		return showInterstitialInternal(activity, data, true, false, closeListener, null);
	}

	/**
	 * isMaybeShow picks the install-age interval instead of the remote "interstitial_pause" value.
	 * ifReady accepts data that is still loading and shows it once onLoaded runs. location is used
	 * only to create fresh data. Every false return calls the close listener first.
	 */
	private static boolean showInterstitialInternal(Activity a,
	                                                InterstitialData interstitialData,
	                                                boolean isMaybeShow,
	                                                boolean ifReady,
			                                        OnCloseListener closeListener,
					                                InterstitialLocation location) {
		initialize(a);
		new StringBuilder("Show interstitial? Data: ")
				.append(interstitialData == null ? "null" : (Object) interstitialData.state)
				.append(", maybe: ").append(isMaybeShow)
				.append(", waitForLoad: ").append(ifReady)
				.append(", closeListener: ").append(closeListener != null);
		if (location != null && interstitialData != null) {
			Preconditions.checkArgument(location == interstitialData.location,
					"requested location should match show " + location + " vs " +
							interstitialData.location);
		}
		if (a.isFinishing()) {
			Preconditions.warn("Better not show an interstitial on a finishing Activity, " +
					"use a closeListener to finish the Activity after the interstitial is closed.");
		}
		// Data that was already shown or queued is refused. reload acts only on SHOWN, so queued
		// data keeps its pending show.
		if (interstitialData != null && (interstitialData.state == InterstitialState.SHOWN
				|| interstitialData.state == InterstitialState.SHOW_WHEN_READY)) {
			Preconditions.warn("Don't try to show the same InterstitialData more than once." +
					" If the show method returns true, preload new data before calling show again.");
			interstitialData.reload();
			return notifyCloseAndFail(closeListener);
		}

		// The rate check comes before any state change, so a READY ad stays READY and can be used
		// on a later call.
		if (!shouldShowNow(isMaybeShow)) {
			// Not enough time since last ad, so don't show an ad now.
			return notifyCloseAndFail(closeListener);
		}
		if (interstitialData != null && interstitialData.state == InterstitialState.READY) {
			// If we have the ad loaded and ready, show it now
			interstitialData.closeListener = closeListener;
			// State and timestamp are set before show(), because a show that closes synchronously
			// (as NoInterstitialCreator's does) must already see SHOWN.
			interstitialData.state = InterstitialState.SHOWN;
			PreferenceManager.getDefaultSharedPreferences(appContext)
					.edit().putLong("last_interstitial", System.currentTimeMillis()).apply();
			interstitialData.show();
			return true;
		} else if (ifReady) {
			// Else, if the ad wasn't loaded yet, but we were asked to wait for it, set the state
			// to SHOW_WHEN_READY and return true
			if (interstitialData == null || interstitialData.state == InterstitialState.ERROR) {
				// A missing or failed ad is replaced by a fresh one from the location's creator. A
				// null location finds no creator and fails here.
				InterstitialCreator creator2 = creators.get(location);
				if (creator2 == null) {
					Preconditions.fail("No creator for location " + location);
					return notifyCloseAndFail(closeListener);
				}
				interstitialData = creator2.create(a, location);
			}
			if (interstitialData != null) {
				// A creator may report loaded inside create (NoInterstitialCreator does), so the
				// new data can already be READY.
				if (interstitialData.state == InterstitialState.READY) {
					interstitialData.closeListener = closeListener;
					interstitialData.state = InterstitialState.SHOWN;
					PreferenceManager.getDefaultSharedPreferences(appContext)
							.edit().putLong("last_interstitial", System.currentTimeMillis()).apply();
					interstitialData.show();
				} else if (interstitialData.state == InterstitialState.ERROR) {
					return notifyCloseAndFail(closeListener);
				} else {
					Preconditions.checkArgumentFormat(interstitialData.state == InterstitialState.LOADING,
							"State should always be loading here, but is %s. " +
									"Probably the interstitial won't be shown.",
							interstitialData.state);
					interstitialData.closeListener = closeListener;
					// onLoaded will show it later. If loading fails, onError calls this listener.
					interstitialData.state = InterstitialState.SHOW_WHEN_READY;
				}
				// True here means shown or queued, not that an ad was displayed.
				return true;
			}
		}
		new StringBuilder("Not showing interstitial in state ")
				.append(interstitialData == null ? "null" : (Object) interstitialData.state);
		return notifyCloseAndFail(closeListener);
	}

	/**
	 * Every failure path goes through here, so a caller that finishes its Activity in the listener
	 * still finishes.
	 */
	private static boolean notifyCloseAndFail(OnCloseListener closeListener) {
		if (closeListener != null) {
			closeListener.onClose();
		}
		return false;
	}

	/**
	 * appContext is refreshed on every call, but creators are built once per process. Later
	 * changes to the "interstitial_*" preferences are not read again.
	 */
	private static void initialize(Context a) {
		appContext = a.getApplicationContext();
		if (creators == null) {
			creators = new HashMap<>();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
			for (InterstitialLocation location : InterstitialLocation.values()) {
				String defaultConfig = a.getString(location.stringResId);
				// Key example: "interstitial_exit" for EXIT. The stored value overrides the string
				// resource default.
				final String config = prefs.getString("interstitial_" +
						location.name().toLowerCase(Locale.ENGLISH), defaultConfig);

				new StringBuilder("Instantiating ").append(config).append(" for ").append(location);
				// When set, the override replaces config parsing for every location.
				InterstitialCreator c = InterstitialCreators.creatorOverride;
				if (c == null) {
					if (config.equals("none")) {
						c = new InterstitialCreators.NoInterstitialCreator();
					} else if (config.startsWith("admob/")) {
						String adUnitId = config.substring("admob/".length());
						c = new AdMobCreator(adUnitId);
					} else if (config.startsWith("appbrain") && config.length() > "appbrain".length()) {
						String afterSlash = config.substring("appbrain/".length());
						String maybeAlways;
						if (afterSlash.startsWith("maybe")) {
							maybeAlways = "maybe";
						} else {
							Preconditions.checkArgument(afterSlash.startsWith("always"), config + " should be maybe | always");
							maybeAlways = "always";
						}
						afterSlash = afterSlash.substring(maybeAlways.length());
						AdId adId = afterSlash.startsWith("/") ? AdId.parse(afterSlash.substring(1)) : null;
						c = new AppBrainCreator(maybeAlways.equals("maybe"), adId);
					} else {
						Preconditions.checkArgument(false, "Unrecognized interstitial config string: " + config
								+ " (use 'none' if you don't want interstitials)");
						c = new InterstitialCreators.NoInterstitialCreator();
					}
				}
				creators.put(location, c);
			}

			// Stored values override the defaults. Missing keys keep the current in-memory values.
			adEnabled = prefs.getBoolean("ih_adenabled", adEnabled);
			earliestUse = prefs.getLong("ih_earliestuse", earliestUse);
		}
	}

	/**
	 * Checks sharedpreferences to see if an interstitial should be allowed to show.
	 */
	private static boolean shouldShowNow(boolean isMaybeShow) {
		// An ad is allowed only when enough time has passed both since the last shown ad and since
		// the session started.
		if (!adEnabled) {
			return false;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		long now = System.currentTimeMillis();
		// Clamped to now, so a stored time in the future (clock set back) blocks for one interval
		// from now, not until that future time.
		final long lastAdTime = Math.min(now, prefs.getLong("last_interstitial", 0));
		// With the session pause off, zero makes the session condition always pass.
		final long sessionStart = sessionPauseEnabled ? ActivityDelegate.getSessionStart() : 0;
		new StringBuilder("Last interstitial was ").append((now - lastAdTime) / 1000).append(" seconds ago.");

		long adInterval;
		if (isMaybeShow) {
			// In the case of maybe showing, use a pause between interstitials that
			// depends on the app's install date.  If the app was installed more than a week ago,
			// we use two minutes.  If the app was installed more than three days ago, we use three
			// minutes.  Otherwise we use five minutes.
			AppProperties ps = AppProperties.get();
			// The install time is treated as seconds, hence the conversion to milliseconds.
			long installedSince = ps.getInstalledSince() * 1000L;
			long installTimestamp = earliestUse > 0 ? Math.min(earliestUse, installedSince) : installedSince;
			// Integer division floors: installed 4.5 days ago gives 4, which means a three-minute
			// interval.
			int daysSinceInstall = (int) ((now - installTimestamp) / (24L * 60 * 60 * 1000));
			new StringBuilder("App was installed ").append(daysSinceInstall).append(" days ago.");
			if (daysSinceInstall < 3) {
				adInterval = 5 * 60 * 1000;
			} else if (daysSinceInstall < 7) {
				adInterval = 3 * 60 * 1000;
			} else {
				adInterval = 2 * 60 * 1000;
			}
		} else {
			// The remote value is in seconds and may be fractional, e.g. "1.5" gives 1500 ms. A
			// missing or unparsable value falls back to 60 s.
			final String interstitialSeconds = com.appbrain.AdSourceFactory.getAdSource().lookupWithDefault("interstitial_pause", null);
			long interstitialMillis;
			try {
				interstitialMillis = (long) (1000 * Double.parseDouble(interstitialSeconds));
			} catch (Exception e) {
				interstitialMillis = 60 * 1000;
			}
			adInterval = interstitialMillis;
		}

		// A zero or negative interval blocks every show. Example: 180000 ms requires 3 minutes
		// since the last ad and 90 s since session start.
		boolean show = (adInterval > 0 && (now - lastAdTime) >= adInterval
				// We also enforce that the app was open half that time. This prevents immediate
				// ads on app start.
				&& (now - sessionStart) >= adInterval / 2);
		new StringBuilder("Interstitial interval: ").append(adInterval / 1000)
				.append(" sec. Time since last ad: ").append((now - lastAdTime) / 1000)
				.append(" sec. Time since session start: ").append((now - sessionStart) / 1000)
				.append(" sec. Should show interstitial: ").append(show);
		return show;
	}

	/**
	 * A InterstitialCreator provides InterstitialData instances when asked.
	 */
	public interface InterstitialCreator {
		/**
		 * Creates the InterstitialData for the given location and starts loading it.
		 */
		InterstitialData create(Activity a,
		                        InterstitialLocation location);
	}

	/**
	 * The data for a particular interstitial.
	 */
	public abstract static class InterstitialData {
		/**
		 * Transitions: LOADING to READY or ERROR, READY to SHOWN, LOADING to SHOW_WHEN_READY to
		 * SHOWN, and SHOWN or ERROR back to LOADING via reload.
		 */
		InterstitialState state = InterstitialState.LOADING;
		OnCloseListener closeListener;
		public final InterstitialLocation location;

		/**
		 * Set this to load the interstitial again after it failed to load or was closed.
		 */
		public boolean retryOnError;
		/**
		 * Grows 1.2x per consecutive failure with int truncation (60, 72, 86, 103 s) and resets to
		 * 60 on a successful load.
		 */
		private int retryDelaySeconds = 60;

		public InterstitialData(InterstitialLocation location) {
			this.location = location;
		}

		/**
		 * To be called by implementors of InterstitialData.
		 */
		protected final void onLoaded() {
			retryDelaySeconds = 60;
			// A queued show runs here and records its time without rechecking the interval.
			if (state == InterstitialState.SHOW_WHEN_READY) {
				state = InterstitialState.SHOWN;
				PreferenceManager.getDefaultSharedPreferences(appContext)
						.edit().putLong("last_interstitial", System.currentTimeMillis()).apply();
				show();
			} else {
				state = InterstitialState.READY;
			}
		}

		/**
		 * To be called by implementors of InterstitialData.
		 */
		protected final void onError() {
			state = InterstitialState.ERROR;
			// Lets the caller of a queued show continue, since nothing will be shown for this
			// load.
			if (closeListener != null) {
				closeListener.onClose();
			}
			if (retryOnError) {
				// Retries run on the main looper. The delay is converted to milliseconds.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						reload();
					}
				}, retryDelaySeconds * 1000L);
				retryDelaySeconds *= 1.2;
			}
		}

		/**
		 * To be called by implementors of InterstitialData.
		 */
		protected final void onClosed() {
			if (closeListener != null) {
				closeListener.onClose();
			}
			// Reloads after close so the same data is ready for the next show.
			if (retryOnError) {
				reload();
			}
		}

		final void reload() {
			// Any other state is left alone, so data that is loading, ready or queued is not
			// restarted.
			if (state == InterstitialState.SHOWN || state == InterstitialState.ERROR) {
				// Forget the listener of the previous show before loading again.
				closeListener = null;
				state = InterstitialState.LOADING;
				load();
			}
		}

		/**
		 * To be overridden by implementors of InterstitialData. Loads the ad.
		 */
		protected abstract void load();

		/**
		 * To be overridden by implementors of InterstitialData. Shows the ad.
		 */
		protected abstract void show();
	}

	public interface OnCloseListener {
		void onClose();
	}

	/**
	 * The places in the app where an interstitial can be shown.
	 */
	public enum InterstitialLocation {
		EXIT(R.string.interstitial_exit),
		IN_APP(R.string.interstitial_in_app),
		;

		int stringResId;

		InterstitialLocation(int stringResId) {
			this.stringResId = stringResId;
		}
	}
}
