package com.zalnonex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.emoji2.text.g_2;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.appspot.swisscodemonkeys.paintfx.R;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.Collections;

import org.json.JSONObject;

import app.actions.AdsRemovedCallback;
import app.adconfig.AdsSettings;
import app.analytics.Analytics;
import app.billing.client.BillingServiceConnection;
import app.billing.client.PlayBillingClient;
import app.billing.params.AcknowledgeParams;
import app.billing.store.AcknowledgePurchaseAction;
import app.billing.store.BillingManager;
import app.billing.store.MainThreadPostAction;
import app.billing.store.PlayPurchase;
import app.billing.store.PurchaseItem;
import app.billing.store.PurchaseVerification;
import app.billing.store.QueryCallbacks;
import app.billing.store.RequestRunner;
import app.clicks.ConfirmClickListener;
import app.clicks.DismissClickListener;
import app.core.BaseActivity;
import app.handlers.AdsRemovedObserver;
import app.handlers.CancelClickListener;
import app.handlers.PurchaseVerifier;
import app.info.ActivityHost;
import app.info.ActivityUtils;
import app.info.AppStorage;
import app.info.FileStore;
import app.info.SaveRunnable;
import app.inputcontent.ImageEffectCommitter;
import app.rewarded.AdGate;
import app.rewarded.SafeAdGate;
import app.rewarded.VideoAdGate;
import app.util.CoroutineBuilders;

/**
 * Ties the "no_ads" purchase to the host's lifecycle. The constructor registers this observer; b
 * ends the billing connection and c starts a purchase query and sets up the button.
 */
public class RemoveAds<T extends BaseActivity & ActivityHost> implements androidx.lifecycle.c_2 {

	private static final String SKU_NO_ADS = "no_ads";

	public static class RemoveAdsDialogFragment extends androidx.fragment.app.m_2 {

		public static final int DEFAULT_REQUEST_CODE = Activity.RESULT_CANCELED;

		@Override
		public final Dialog a0(Bundle savedInstanceState) {
			ConfirmClickListener okListener = new ConfirmClickListener(this, 1);
			androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(S());
			AlertController.b_2 params = builder.a;
			params.d = params.a.getText(R.string.remove_ads);
			params.f = params.a.getText(R.string.ask_watch_video);
			params.g = params.a.getText(R.string.ok);
			params.h = okListener;
			CancelClickListener cancelListener = new CancelClickListener();
			params.i = params.a.getText(R.string.cancel);
			params.j = cancelListener;
			return builder.a();
		}

	}

	public static final class AdsViewModel extends ViewModel {

		public final MutableLiveData<Boolean> adsRemoved = new MutableLiveData<>();

	}

	public final BillingManager billingClient;
	public AdGate adGate;

	public final T host;
	public final String adId;
	public final View button;
	public final Runnable onPurchased;
	public final AdsViewModel viewModel;

	public RemoveAds(
			BaseActivity host, final View removeAdsButton, AdsRemovedCallback onPurchased) {
		super();
		this.onPurchased = onPurchased;
		// After erasure this cast checks only BaseActivity; ActivityHost is not checked here.
		this.host = (T) host;
		this.adId = "";
		this.button = removeAdsButton;
		android.support.v4.media.a_2 purchasedListener = new android.support.v4.media.a_2(0) {

			@Override
			public final void e(BillingManager billingManager, PurchaseItem purchase, PurchaseVerification verification) {
				// Only the no_ads SKU switches ads off. The analytics below run for every
				// purchase.
				if (purchase.getSku().equals(SKU_NO_ADS)) {
					Toast.makeText(host, R.string.no_ads_purchased, Toast.LENGTH_SHORT).show();
					AdsSettings settings = AdsSettings.instance;
					// Setting adsTime to 0 is persisted as "ads_time". The value is written under
					// the store's lock and pendingWrites is counted. compareAndSet schedules at
					// most one SaveRunnable until it runs, and the 100 ms delay batches writes.
					settings.adsTime = 0L;
					FileStore store = AppStorage.Stores.get(AppStorage.instance.context);
					long adsTime = settings.adsTime;
					synchronized (store) {
						store.values.put("ads_time", adsTime);
					}
					store.pendingWrites.incrementAndGet();
					if (store.saveScheduled.compareAndSet(false, true)) {
						ActivityUtils.postDelayed(new SaveRunnable(store), 100L);
					}
					settings.apply();
					onPurchased.run();
				}
				CoroutineBuilders.getDefault().record(100, "purchase");
				Analytics.init();
				Analytics.tracker.log(null, "purchase_" + purchase.getSku());
			}

			@Override
			public final void f(BillingManager billingManager) {
				// A video is offered only when a gate exists and can show for this host. The UI
				// work goes to the UI thread.
				AdGate adGate = RemoveAds.this.adGate;
				if (adGate != null) {
					if (adGate.canShow(host)) {
						host.runOnUiThread(new androidx.activity.b_2(RemoveAds.this, 3));
					}
				}
			}

			@Override
			public final void i(final BillingManager billingManager, PurchaseItem purchase) {
				if (!purchase.isAcknowledged()) {
					if (purchase instanceof PlayPurchase) {
						final Purchase googlePurchase = ((PlayPurchase) purchase).purchase;
						// A missing "acknowledged" field counts as acknowledged, so no request is
						// sent.
						if (!googlePurchase.c.optBoolean("acknowledged", true)) {
							JSONObject json;
							json = googlePurchase.c;
							// Prefers "token" and falls back to "purchaseToken".
							String token = json.optString("token", json.optString("purchaseToken"));
							if (token == null) {
								throw new IllegalArgumentException("Purchase token must be set");
							}
							AcknowledgeParams params = new AcknowledgeParams();
							params.purchaseToken = token;
							final AcknowledgePurchaseAction acknowledgePurchaseAction = new AcknowledgePurchaseAction(billingManager, params, googlePurchase);
							final RequestRunner requestRunner = new RequestRunner(billingManager, acknowledgePurchaseAction);
							// The acknowledge request is run on the billing activity's UI thread.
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
						ActivityUtils.postDelayed(new SaveRunnable(store), 100L);
					}
					settings.apply();
					onPurchased.run();
				}
			}

		};
		this.billingClient = new BillingManager(
				host, Collections.singletonList(SKU_NO_ADS), purchasedListener, host.getString(R.string.iab_id), new PurchaseVerifier());
		// Scoped to the host, so the same AdsViewModel is returned for that owner.
		this.viewModel = new ViewModelProvider(host).get(AdsViewModel.class);
		host.lifecycleRegistry.a(this);
		viewModel.adsRemoved.observe(host, new AdsRemovedObserver(this, host));
	}

	@Override
	public final void a(LifecycleOwner owner) {
	}

	@Override
	public final void b(LifecycleOwner owner) {
		BillingManager billingManager = this.billingClient;
		PlayBillingClient client = billingManager.client;
		// Teardown runs only on a ready client. Each step nulls what it released, and state is set
		// to 3 in finally even when a step throws.
		if (client.isReady()) {
			client.logger.log(CoroutineBuilders.createEvent(12));
			try {
				if (client.broadcastManager != null) {
					client.broadcastManager.destroy();
				}
				if (client.connection != null) {
					BillingServiceConnection connection = client.connection;
					// The listener is cleared and the connection marked disconnected under its
					// lock before unbinding.
					synchronized (connection.lock) {
						connection.listener = null;
						connection.disconnected = true;
					}
				}
				// Unbinds only when both a connection and a bound service exist.
				if (client.connection != null && client.service != null) {
					zzb.zzj("BillingClient", "Unbinding from service.");
					client.context.unbindService(client.connection);
					client.connection = null;
				}
				client.service = null;
				if (client.executor != null) {
					client.executor.shutdownNow();
					client.executor = null;
				}
			} catch (Exception e) {
				zzb.zzl("BillingClient", "There was an exception while ending connection!", e);
			} finally {
				client.state = 3;
			}
		}
	}

	@Override
	public final void c(LifecycleOwner owner) {
		BillingManager billingManager = this.billingClient;
		final MainThreadPostAction postAction = new MainThreadPostAction(billingManager);
		final QueryCallbacks defaultCallback = QueryCallbacks.defaultCallback;

		billingManager.activity.runOnUiThread(new g_2(
				billingManager, postAction, defaultCallback, 1));
		final DismissClickListener dismissListener = new DismissClickListener(this, 4);
		// Each call to c replaces the button's click listener.
		this.button.setOnClickListener(dismissListener);
		if (AdsSettings.instance.isAdsEnabled()) {
			if (!TextUtils.isEmpty(adId)) {
				AdGate gate = new VideoAdGate(host, new ImageEffectCommitter(this), this.adId);
				// Any gate that is not already a SafeAdGate is wrapped in one, with the real gate
				// kept as its delegate.
				if (!(gate instanceof SafeAdGate)) {
					SafeAdGate safeGate = new SafeAdGate();
					safeGate.delegate = gate;
					gate = safeGate;
				}
				this.adGate = gate;
			}
		} else {
			// With ads already disabled, the purchased callback runs at once so the UI reflects
			// the ad-free state.
			onPurchased.run();
		}
	}

	@Override
	public final void e(LifecycleOwner owner) {
	}

	@Override
	public final void g(LifecycleOwner owner) {
	}

	@Override
	public final void h(LifecycleOwner owner) {
	}

}
