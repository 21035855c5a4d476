/*
 * Loads one mediated banner by trying the networks of a fetched config one after another. create
 * registers a placement and requests the config; ConfigResponseListener then fills the Waterfall
 * and calls loadBanner. Each attempt gets a LoadCallback and a timeout runnable that share the
 * attempt's state. A failure or timeout calls onAdapterFailed, which runs loadBanner again for the
 * next network. When no networks remain, the listener gets a null view, at once or after a delay
 * if a timed-out attempt might still load.
 */
package appbrain.internal.mediation;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.common.UiThread;

import appbrain.internal.RemoteSettings;

import com.appbrain.AdId;
import com.zalnonex.mediation.proto.MediationSdkProto;

import java.util.ArrayList;
import java.util.List;

import scm.proto.PromotedAppsProto;

/**
 * The class responsible for loading a mediated banner by trying networks in a waterfall fashion.
 */
public class MediatedBannerLoader {
  static final String TAG = MediatedBannerLoader.class.getSimpleName();
  final AdId adId;
  public final String placement;
  public AdapterFactory.BannerWrapper loadedBanner;
  private final Context context;
  final Listener listener;
  /**
   * Defaults are 5 seconds per network load and 60 seconds between refreshes, both read from
   * remote settings.
   */
  private final long loadTimeoutMs;
  final long refreshIntervalMs;
  final Waterfall configStore = new Waterfall();
  /**
   * Attempts since the last cancelLoads; each starts as LOADING and moves to TIMEOUT, LOADED or
   * DESTROYED.
   */
  private final List<LoadAttempt> attempts = new ArrayList<LoadAttempt>();
  /**
   * true until a network reported no fill, passed along when picking the server params.
   */
  boolean firstPick = true;
  /**
   * When true, config responses and scheduled refreshes are ignored.
   */
  public boolean stopped;
  /**
   * Keeps at most one delayed RefreshTask per loader for the timed-out case.
   */
  private boolean refreshScheduled;
  final Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      if (!stopped) {
        listener.onRefresh();
      }
    }
  };

  private MediatedBannerLoader(Context context, AdId adId, String placement, Listener listener) {
    this.context = context;
    this.adId = adId;
    this.placement = placement;
    this.listener = listener;

    loadTimeoutMs = RemoteSettings.getSingleton().getLong2("medbaloti", 5000);
    refreshIntervalMs = RemoteSettings.getSingleton().getLong2("medbarefti", 60 * 1000);
  }

  /**
   * Create a MediatedBannerLoader with the given parameters.
   * @param context context to load the banners in.
   * @param adId the ad id to fetch the mediation config for.
   * @param listener where we notify this object about events relevant to the loaded content.
   */
  public static MediatedBannerLoader create(Context context, AdId adId, Listener listener) {
    // Loading starts only when ConfigResponseListener receives the config, not here.
    String placement = MediationEventsService.getInstance()
        .addEvent(adId, PromotedAppsProto.AdId.AdIdType.BANNER);
    MediatedBannerLoader load = new MediatedBannerLoader(context, adId, placement, listener);
    ConfigResponseListener bannerConfigListener = new ConfigResponseListener(load);
    MediationConfigCache.getInstance()
        .fetchConfig(load.adId, PromotedAppsProto.AdId.AdIdType.BANNER, bannerConfigListener);
    return load;
  }

  final void loadBanner() {
    // Does nothing while a banner is loaded or any attempt is still LOADING, so only one network
    // loads at a time.
    if (loadedBanner != null) {
      // A banner is already loaded.
      return;
    }
    for (LoadAttempt attempt : attempts) {
      if (attempt.state == LoadingState.LOADING) {
        // A banner is still loading.
        return;
      }
    }

    final MediationSdkProto.NetworkConfig config = configStore.pickNetwork();
    if (config == null) {
      // With no networks left, a timed-out attempt might still load, so the no-banner report waits
      // medbawati (default 5 seconds) through RefreshTask; otherwise it is sent at once.
      if (hasTimedOutAttempt()) {
        if (!refreshScheduled) {
          refreshScheduled = true;
          long refreshTimeout = RemoteSettings.getSingleton().getLong2("medbawati", 5000);
          UiThread.postToMainDelayed(new RefreshTask(this), refreshTimeout);
        }
      } else {
        notifyNoBanner();
      }
      return;
    }
    Log.println(3, "AppBrain", "Loading mediated banner from " + config.getNetworkName());
    final AdapterFactory.BannerWrapper adapter = AdapterFactory.createBanner(config);
    if (adapter == null) {
      onAdapterFailed(config, MediationError.ADAPTER_NOT_FOUND);
      return;
    }
    String params = AdapterFactory.getUrl(config, firstPick);
    final LoadAttempt attempt = new LoadAttempt(adapter);
    attempts.add(attempt);
    LoadCallback bannerCallback = new LoadCallback(this, attempt, config);
    // A false return is treated as an immediate ERROR, and the waterfall moves on to the next
    // network.
    boolean loaded = adapter.load(context, params, bannerCallback);
    if (!loaded) {
      attempt.adapter.destroy();
      attempt.state = LoadingState.DESTROYED;
      onAdapterFailed(config, MediationError.ERROR);
    } else {
      // The timeout only marks the attempt TIMEOUT without destroying it, so a late onLoaded can
      // still win while onAdapterFailed starts the next network.
      UiThread.postToMainDelayed(new Runnable() {
        @Override
        public void run() {
          if (attempt.state == LoadingState.LOADING) {
            attempt.state = LoadingState.TIMEOUT;
            onAdapterFailed(config, MediationError.TIMEOUT);
          }
        }
      }, loadTimeoutMs);
    }
  }

  private boolean hasTimedOutAttempt() {
    for (LoadAttempt attempt : attempts) {
      if (attempt.state == LoadingState.TIMEOUT) {
        return true;
      }
    }
    return false;
  }

  final void onAdapterFailed(MediationSdkProto.NetworkConfig config, MediationError error) {
    Log.println(3, "AppBrain", "Failed to load mediated banner from " + config.getNetworkName()
        + ": " + error);
    MediationEventsService.getInstance().onLoadFailed(placement, config.networkId, error);
    loadBanner();
  }

  final void notifyNoBanner() {
    MediationEventsService.getInstance().sendNow(placement);
    // A null view tells the listener that no banner is available.
    listener.onBannerLoaded(null);
  }

  /**
   * Destroys every attempt that is loading or timed out and forgets all attempts; a loaded adapter
   * stays in loadedBanner.
   */
  public final void cancelLoads() {
    for (LoadAttempt attempt : attempts) {
      if (attempt.state == LoadingState.LOADING || attempt.state == LoadingState.TIMEOUT) {
        attempt.adapter.destroy();
        attempt.state = LoadingState.DESTROYED;
      }
    }
    attempts.clear();
  }

  /**
   * Callback for the MediatedBannerLoader to notify the view of events.
   */
  public interface Listener {
    void onBannerLoaded(View banner);

    void onRefresh();

    void onLoadFailed();
    void onClicked();
  }

  static enum LoadingState {
    LOADING, TIMEOUT, LOADED, DESTROYED;
  }

  /**
   * LoadCallback and the timeout runnable check this state to ignore stale events for the attempt.
   */
  static final class LoadAttempt {
    final AdapterFactory.BannerWrapper adapter;
    LoadingState state = LoadingState.LOADING;

    private LoadAttempt(AdapterFactory.BannerWrapper adapter) {
      this.adapter = adapter;
    }
  }
}
