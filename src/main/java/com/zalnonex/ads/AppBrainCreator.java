package com.zalnonex.ads;

import android.app.Activity;
import android.content.Context;

import appbrain.internal.InterstitialPreloader;
import appbrain.internal.ao;
import appbrain.internal.s;

import app.common.Preconditions;

import com.appbrain.AdId;
import com.appbrain.InterstitialListener;
import com.appbrain.d;

/**
 * Creator for "appbrain/maybe" and "appbrain/always" configs, with an optional ad id.
 */
public class AppBrainCreator implements InterstitialHandler.InterstitialCreator {
	private static final String TAG = AppBrainCreator.class.getSimpleName();
	private final boolean maybe;
	private final AdId adId;

	public AppBrainCreator(boolean maybe, AdId adId) {
		// A null adId is allowed and means no explicit id is set.
		Preconditions.checkArgumentFormat(adId == null || adId.l, "Not an interstitial adId: %s", adId);
		this.maybe = maybe;
		this.adId = adId;
	}

	@Override
	public final InterstitialHandler.InterstitialData create(Activity a,
																InterstitialHandler.InterstitialLocation location) {
		return new AppBrainInterstitial(a, location, maybe, adId);
	}

	private static final class AppBrainInterstitial extends InterstitialHandler.InterstitialData {
		private final Context c;
		private final boolean usePreloader;
		private final d interstitial;

		AppBrainInterstitial(Context c, InterstitialHandler.InterstitialLocation location, boolean usePreloader, AdId adId) {
			super(location);
			this.c = c;
			this.usePreloader = usePreloader;
			// These callbacks forward to onClosed, onLoaded and onError. b and c do nothing.
			InterstitialListener listener = new InterstitialListener() {
				@Override
				public final void a(boolean dummy) {
					onClosed();
				}

				@Override
				public final void a() {
					onLoaded();
				}

				@Override
				public final void a(InterstitialListener.InterstitialError error) {
					new StringBuilder("ad failed to load: ").append(error);
					onError();
				}

				@Override
				public final void b() {

				}

				@Override
				public final void c() {

				}
			};
			interstitial = d.a()
							.a("i_creator")
							.a(listener);
			// An explicit ad id wins. Without one, only EXIT gets a fixed id.
			if (adId != null) {
				interstitial.a(adId);
			} else if (location == InterstitialHandler.InterstitialLocation.EXIT) {
				// Without an explicit ad id, exit interstitials use a fixed one.
				interstitial.a(AdId.e);
			}
			// Loading starts in the constructor, so create returns data that is already loading.
			load();
		}

		@Override
		protected final void show() {
			boolean success;
			if (usePreloader) {
				InterstitialPreloader preloader = interstitial.b.a();
				ao.a.a();
				success = preloader.a(c, ao.b(), s.a(), null);
			} else {
				success = interstitial.b(c);
			}
			// A failed show counts as a close, so the close listener runs and retryOnError
			// reloads.
			if (!success) {
				onClosed();
			}
		}

		@Override
		protected final void load() {
			interstitial.a(c);
		}
	}
}
