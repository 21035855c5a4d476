/*
 * Drives one interstitial request through a mediation waterfall. Creation registers a mediation
 * event id and an activity lifecycle listener, and running the config task fetches the config,
 * whose callback fills the waterfall and calls loadNext. loadNext picks networks in weighted
 * random order, skips those without an adapter, and starts one request at a time, each with a load
 * timeout. Network listeners call back into loadNext after a failed load. The loader ends through
 * failWithNoFill or destroy, and the activity's destruction also calls destroy.
 */
package appbrain.internal.mediation;

import android.app.Activity;
import android.util.Log;

import appbrain.internal.ActivityLifecycleRegistry;
import appbrain.internal.RemoteSettings;

import app.common.Preconditions;
import app.common.UiThread;

import com.appbrain.AdId;
import com.appbrain.InterstitialListener;
import com.zalnonex.mediation.proto.MediationSdkProto;

import scm.proto.PromotedAppsProto;

public class MediatedInterstitialLoader {
  final Waterfall waterfall = new Waterfall();
  public final InterstitialQueue interstitials = new InterstitialQueue();

  // The activity the interstitial was requested from.
  final Activity activity;
  private final ActivityLifecycleRegistry.LifecycleListener lifecycle;

  // The AppBrain ad id to use when requesting interstitials.
  final AdId adId;

  // Interstitial listener.
  final InterstitialListener listener;

  // This tracks the id that we use for logging mediation events.
  public final String mediationId;

  /**
   * Cleared once any network reports NO_FILL; loadNext passes it to AdapterFactory.getUrl for each
   * later request of this loader.
   */
  boolean fillable = true;

  /**
   * Set once by destroy; the config callback and the no-fill timer check it so work arriving after
   * teardown is dropped.
   */
  public boolean destroyed;
  /**
   * Keeps loadNext to at most one posted NoFillTimer per loader, however often it finds the
   * waterfall empty while a timed-out request is pending.
   */
  boolean retryScheduled;

  /** Starts the config request; the preloader runs it once the SDK's preferences are loaded. */
  public final Runnable setMediationAdRequestCallback = new RequestConfigTask(this);

  static final String TAG = "b";

  private MediatedInterstitialLoader(Activity activity, AdId adId, String mediationId,
      InterstitialListener listener) {
    this.activity = activity;
    this.adId = adId;
    this.mediationId = mediationId;
    this.listener = listener;
    // Ties the loader's lifetime to the activity: when the activity is destroyed, the loader
    // destroys itself.
    lifecycle =
        ActivityLifecycleRegistry.registerListener(
            activity,
            new ActivityLifecycleRegistry.LifecycleListener() {
              @Override
              public void onDestroyed() {
                destroy();
              }

              @Override
              public void onPaused() {}

              @Override
              public void onResumed() {}
            });
  }

  public static MediatedInterstitialLoader create(
      Activity activity, AdId adId, InterstitialListener listener) {
    String mediationId =
        MediationEventsService.getInstance()
            .addEvent(adId, PromotedAppsProto.AdId.AdIdType.INTERSTITIAL);
    return new MediatedInterstitialLoader(activity, adId, mediationId, listener);
  }

  /**
   * The teardown goes through UiThread.runOrPost, and the destroyed flag makes repeated calls do
   * nothing. Each queued interstitial is destroyed before the queue is emptied and the lifecycle
   * listener is removed.
   */
  public final void destroy() {
    UiThread.runOrPost(
        new Runnable() {
          @Override
          public void run() {
            if (destroyed) {
              return;
            }
            destroyed = true;
            InterstitialQueue queue = interstitials;
            for (MediatedInterstitial interstitial : queue.interstitials) {
              interstitial.destroy();
            }
            queue.interstitials.clear();
            queue.selected = null;
            ActivityLifecycleRegistry.unregisterListener(lifecycle);
          }
        });
  }

  /**
   * Sends the pending mediation events right away, tears the loader down, then reports NO_FILL to
   * the listener.
   */
  final void failWithNoFill() {
    MediationEventsService.getInstance().sendNow(mediationId);
    destroy();
    listener.onAdError(InterstitialListener.InterstitialError.NO_FILL);
  }

  static void requestConfig(final MediatedInterstitialLoader loader) {
    MediationConfigCache.getInstance()
        .fetchConfig(
            loader.adId,
            PromotedAppsProto.AdId.AdIdType.INTERSTITIAL,
            new ConfigCallback(loader));
  }
  
  static void loadNext(final MediatedInterstitialLoader loader) {
    MediationSdkProto.NetworkConfig network;
    AdapterFactory.InterstitialWrapper interstitialWrapper;
    // Loops only to skip networks that have no adapter; every other path either returns or breaks
    // out holding a wrapper.
    while (true) {
      InterstitialQueue queue = loader.interstitials;
      boolean active = queue.shown;
      if (!active) {
        for (MediatedInterstitial interstitial : queue.interstitials) {
          MediatedInterstitial.InterstitialState state = interstitial.state;
          if (state == MediatedInterstitial.InterstitialState.LOADING
              || state == MediatedInterstitial.InterstitialState.LOADED) {
            active = true;
            break;
          }
        }
      }
      if (active) {
        // Don't load anything new, the interstitial was shown or one is loading or loaded
        return;
      }

      // Pick the next interstitial for this waterfall
      network = loader.waterfall.pickNetwork();
      // An empty waterfall with a timed-out request still pending waits instead of failing. A
      // NoFillTimer posted after the "medinwati" setting's delay (10000 ms by default) fails with
      // NO_FILL only if nothing has been selected by then.
      if (network == null) {
        if (loader.interstitials.hasTimeout()) {
          // There was no fill yet so we wait further for the request that timed out
          if (!loader.retryScheduled) {
            loader.retryScheduled = true;
            // Register a retry timer for this interstitial
            RemoteSettings.Loader.load();
            long delay = RemoteSettings.getLong2("medinwati", 10000L);
            UiThread.postToMainDelayed(new NoFillTimer(loader), delay);
          }
          return;
        }
        // There is no more to fill so we fail now
        loader.failWithNoFill();
        return;
      }

      // A null wrapper means no adapter exists for the network, so the failure is logged and the
      // loop picks again. For example, with three networks of which one is unsupported, at most
      // two requests are made.
      interstitialWrapper = AdapterFactory.createInterstitial(network);
      if (interstitialWrapper != null) {
        break;
      }
      // No adapter for this network, try the next one
      MediationEventsService.getInstance()
          .onLoadFailed(
              loader.mediationId, network.networkId, MediationError.ADAPTER_NOT_FOUND);
    }

    // The NetworkListener is bound to this loader and network, so the adapter's callbacks come
    // back to this loader with the right network id.
    MediatedInterstitial mediatedInterstitial =
        new MediatedInterstitial(
            loader.activity,
            interstitialWrapper,
            network,
            new NetworkListener(loader, network));
    InterstitialQueue queue = loader.interstitials;
    // A queue whose interstitial was already shown gets no new entries; Preconditions.fail handles
    // that case and the new interstitial is not queued.
    if (queue.shown) {
      Preconditions.fail("Interstitial already shown");
    } else {
      queue.interstitials.add(mediatedInterstitial);
    }
    boolean fillable = loader.fillable;
    // Only an interstitial with no state yet is requested. If requestAd returns false, onFailed is
    // called with ERROR and no load timeout is posted.
    if (mediatedInterstitial.state == null) {
      mediatedInterstitial.state = MediatedInterstitial.InterstitialState.LOADING;
      Log.println(Log.DEBUG, "AppBrain",
          "Requesting mediated interstitial from " + mediatedInterstitial.info.getNetworkName());
      String params = AdapterFactory.getUrl(mediatedInterstitial.info, fillable);
      if (!mediatedInterstitial.adapter.requestAd(
          mediatedInterstitial.context, params, mediatedInterstitial)) {
        mediatedInterstitial.onFailed(MediationError.ERROR);
        return;
      }
      // Start the load timeout
      UiThread.postToMainDelayed(
          new LoadTimeout(mediatedInterstitial), mediatedInterstitial.loadTimeoutMillis);
    }
  }
}
