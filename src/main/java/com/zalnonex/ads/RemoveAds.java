/*
 * Ties a remove-ads button to Play billing for one "no_ads" product and to an optional rewarded
 * video gate, for one host activity. The constructor builds a BillingManager with a listener and a
 * view model, then registers for lifecycle callbacks. Each resume queries purchases and wires the
 * button to the purchase flow. While ads are enabled, each resume also installs a gate whose
 * reward sets the view model flag, and that flag's observer calls onPurchased. An owned or newly
 * bought "no_ads" stores a zero ads_time and schedules a save. On destroy, the billing connection
 * is torn down.
 */
package com.zalnonex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.appspot.swisscodemonkeys.paintfx.R;

import java.util.Collections;

import adview.AdTracker;
import app.adconfig.AdsSettings;
import app.billing.client.BillingServiceConnection;
import app.billing.client.PlayBillingClient;
import app.billing.params.AcknowledgeParams;
import app.billing.store.AcknowledgePurchaseAction;
import app.billing.store.BillingManager;
import app.billing.store.PlayPurchase;
import app.billing.store.PurchaseItem;
import app.billing.store.PurchaseVerification;
import app.billing.store.RequestRunner;
import app.common.ActivityHooks;
import app.common.AppCompatBaseActivity;
import app.common.UiThread;
import app.handlers.PurchaseVerifier;
import app.info.AppStorage;
import app.info.FileStore;
import app.info.SaveRunnable;
import app.rewarded.AdGate;
import app.rewarded.SafeAdGate;
import app.rewarded.VideoAdGate;

public class RemoveAds<T extends AppCompatBaseActivity & ActivityHooks> implements LifecycleObserver {

	/**
	 * The only SKU requested from billing, and the one that purchase callbacks compare against.
	 */
	private static final String SKU_NO_ADS = "no_ads";

	/**
	 * Both buttons have null listeners, so either one just dismisses the dialog.
	 */
	public static class RemoveAdsDialogFragment extends android.support.v7.app.AppCompatDialogFragment {

		public static final int DEFAULT_REQUEST_CODE = Activity.RESULT_CANCELED;

		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.remove_ads);
			builder.setMessage(R.string.ask_watch_video);
			builder.setPositiveButton(R.string.ok, null);
			builder.setNegativeButton(R.string.cancel, null);
			return builder.create();
		}

	}

	public static final class AdsViewModel extends ViewModel {

		/**
		 * Set to true by the video reward; the observer registered in the constructor then runs
		 * onPurchased.
		 */
		public final MutableLiveData<Boolean> adsRemoved = new MutableLiveData<>();

	}

	public final BillingManager billingClient;
	/**
	 * Null until the first resume with ads enabled and a non-empty adId; onPurchaseUnavailable
	 * reads it.
	 */
	public AdGate adGate;

	public final T host;
	public final String adId;
	public final View button;
	public final Runnable onPurchased;
	public final AdsViewModel viewModel;

	public RemoveAds(
			AppCompatBaseActivity host, final View removeAdsButton, String adId, Runnable onPurchased) {
		super();
		this.onPurchased = onPurchased;
		// After erasure this cast checks only AppCompatBaseActivity; ActivityHooks is not checked here.
		this.host = (T) host;
		this.adId = adId;
		this.button = removeAdsButton;
		BillingManager.Listener purchasedListener = new BillingManager.Listener() {

			@Override
			public final void onPurchased(BillingManager billingManager, PurchaseItem purchase, PurchaseVerification verification) {
				// Only this SKU resets ads, but the tracking event below fires for every SKU.
				if (purchase.getSku().equals(SKU_NO_ADS)) {
					Toast.makeText(host, R.string.no_ads_purchased, Toast.LENGTH_SHORT).show();
					AdsSettings settings = AdsSettings.instance;
					settings.adsTime = 0L;
					FileStore store = AppStorage.Stores.get(AppStorage.instance.context);
					long adsTime = settings.adsTime;
					// The store's values map is shared, so the put is done under its lock.
					synchronized (store) {
						store.values.put("ads_time", adsTime);
					}
					store.pendingWrites.incrementAndGet();
					// Only the caller that flips the flag posts a SaveRunnable; while the flag
					// stays set, later puts are saved by that same delayed run 100 ms later.
					if (store.saveScheduled.compareAndSet(false, true)) {
						UiThread.postToMainDelayed(new SaveRunnable(store), 100L);
					}
					settings.apply();
					onPurchased.run();
				}
				AdTracker.trackEvent("purchase", "purchase_" + purchase.getSku(), "", 100);
			}

			@Override
			public final void onPurchaseUnavailable(BillingManager billingManager) {
				AdGate adGate = RemoveAds.this.adGate;
				// With no gate, as before the first resume or with ads disabled, no dialog is
				// shown.
				if (adGate != null) {
					if (adGate.canShow(host)) {
						host.runOnUiThread(() -> new RemoveAdsDialogFragment().show(host.getSupportFragmentManager(), "remove_ads"));
					}
				}
			}

			@Override
			public final void onOwnedPurchase(final BillingManager billingManager, PurchaseItem purchase) {
				// An unacknowledged purchase only gets an acknowledge request here; ads are
				// removed only once the purchase is reported acknowledged.
				if (!purchase.isAcknowledged()) {
					if (purchase instanceof PlayPurchase) {
						final Purchase googlePurchase = ((PlayPurchase) purchase).purchase;
						// An acknowledged purchase needs no request.
						if (!googlePurchase.isAcknowledged()) {
							String token = googlePurchase.getPurchaseToken();
							if (token == null) {
								// A Play purchase without a token cannot be acknowledged, so it
								// fails fast.
								throw new IllegalArgumentException("Purchase token must be set");
							}
							AcknowledgeParams params = new AcknowledgeParams();
							params.purchaseToken = token;
							final AcknowledgePurchaseAction acknowledgePurchaseAction = new AcknowledgePurchaseAction(billingManager, params, googlePurchase);
							final RequestRunner requestRunner = new RequestRunner(billingManager, acknowledgePurchaseAction);
							billingManager.activity.runOnUiThread(requestRunner);
						}
					}
				} else if (purchase.getSku().equals(SKU_NO_ADS)) {
					AdsSettings settings = AdsSettings.instance;
					settings.adsTime = 0L;
					FileStore store = AppStorage.Stores.get(AppStorage.instance.context);
					long adsTime = settings.adsTime;
					synchronized (store) {
						store.values.put("ads_time", adsTime);
					}
					store.pendingWrites.incrementAndGet();
					if (store.saveScheduled.compareAndSet(false, true)) {
						UiThread.postToMainDelayed(new SaveRunnable(store), 100L);
					}
					settings.apply();
					onPurchased.run();
				}
			}

		};
		this.billingClient = new BillingManager(
				host, Collections.singletonList(SKU_NO_ADS), purchasedListener, host.getString(R.string.iab_id), new PurchaseVerifier());
		this.viewModel = new ViewModelProvider(host, new ViewModelProvider.NewInstanceFactory()).get(AdsViewModel.class);
		// The lifecycle registry calls b on ON_DESTROY and c on ON_RESUME.
		host.getLifecycle().addObserver(this);
		// Observing with host as owner means the callback runs only while the host is active and
		// stops once it is destroyed.
		viewModel.adsRemoved.observe(host, removed -> { if (Boolean.TRUE.equals(removed)) onPurchased.run(); });
	}

	/**
	 * Carries no lifecycle annotation, so registering as an observer does not invoke it.
	 */
	public final void a(LifecycleOwner owner) {
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public final void b(LifecycleOwner owner) {
		BillingManager billingManager = this.billingClient;
		PlayBillingClient client = billingManager.client;
		// Teardown happens only for a client that reports ready.
		if (client.isReady()) {
			client.logger.log("endConnection");
			try {
				if (client.broadcastManager != null) {
					client.broadcastManager.destroy();
				}
				if (client.connection != null) {
					BillingServiceConnection connection = client.connection;
					// The listener is cleared and the connection marked disconnected under its
					// lock, so concurrent users of the connection see one consistent state.
					synchronized (connection.lock) {
						connection.listener = null;
						connection.disconnected = true;
					}
				}
				// Unbinding happens only when a service was actually bound through this
				// connection.
				if (client.connection != null && client.service != null) {
					Log.v("BillingClient", "Unbinding from service.");
					client.context.unbindService(client.connection);
					client.connection = null;
				}
				client.service = null;
				if (client.executor != null) {
					client.executor.shutdownNow();
					client.executor = null;
				}
			} catch (Exception e) {
				Log.w("BillingClient", "There was an exception while ending connection!", e);
			} finally {
				// The state becomes 3 even when a teardown step throws.
				client.state = 3;
			}
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public final void c(LifecycleOwner owner) {
		BillingManager billingManager = this.billingClient;

		// Runs on every resume, so purchases made elsewhere are picked up when the user returns.
		billingManager.activity.runOnUiThread(billingManager::queryPurchases);
		final View.OnClickListener dismissListener = v -> billingClient.launchPurchase(SKU_NO_ADS);
		// Replaced on each resume; a click starts the "no_ads" purchase flow.
		this.button.setOnClickListener(dismissListener);
		if (AdsSettings.instance.isAdsEnabled()) {
			if (!TextUtils.isEmpty(adId)) {
				AdGate gate = new VideoAdGate(host, () -> viewModel.adsRemoved.setValue(true), this.adId);
				// The gate is wrapped unless it already is a SafeAdGate, so the stored gate is
				// always a SafeAdGate.
				if (!(gate instanceof SafeAdGate)) {
					SafeAdGate safeGate = new SafeAdGate();
					safeGate.delegate = gate;
					gate = safeGate;
				}
				// Overwrites any gate built on an earlier resume.
				this.adGate = gate;
			}
		} else {
			// With ads already disabled, onPurchased runs on every resume and no gate is built.
			onPurchased.run();
		}
	}

	public final void e(LifecycleOwner owner) {
	}

	public final void g(LifecycleOwner owner) {
	}

	public final void h(LifecycleOwner owner) {
	}

}
