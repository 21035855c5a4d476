/*
 * Receives one network adapter's events for one load attempt and feeds them back into its
 * MediatedBannerLoader. A failure destroys the adapter and moves on to the next network. A load
 * cancels the other attempts, sends the loaded and shown events, hands the view to the listener
 * and schedules a refresh. Clicks count only for a loaded attempt.
 */
package appbrain.internal.mediation;

import android.util.Log;

import app.common.UiThread;

import com.appbrain.mediation.AppBrainBannerAdapter;
import com.zalnonex.mediation.proto.MediationSdkProto;

final class LoadCallback implements AppBrainBannerAdapter.BannerCallback {
  final MediatedBannerLoader loader;
  final MediatedBannerLoader.LoadAttempt attempt;
  final MediationSdkProto.NetworkConfig config;

  LoadCallback(MediatedBannerLoader loader, MediatedBannerLoader.LoadAttempt attempt,
      MediationSdkProto.NetworkConfig config) {
    this.loader = loader;
    this.attempt = attempt;
    this.config = config;
  }

  @Override
  public void onFailed(MediationError error) {
    UiThread.assertMainThread();
    // Events for destroyed or already loaded attempts are ignored; a timed-out attempt can still
    // fail or load late.
    if (attempt.state != MediatedBannerLoader.LoadingState.LOADING
        && attempt.state != MediatedBannerLoader.LoadingState.TIMEOUT) {
      return;
    }
    attempt.adapter.destroy();
    attempt.state = MediatedBannerLoader.LoadingState.DESTROYED;
    if (error == MediationError.NO_FILL) {
      // After a no-fill, later networks get firstPick false when their URL params are built.
      loader.firstPick = false;
    }
    loader.onAdapterFailed(config, error);
  }

  @Override
  public void onLoaded() {
    UiThread.assertMainThread();
    if (attempt.state != MediatedBannerLoader.LoadingState.LOADING
        && attempt.state != MediatedBannerLoader.LoadingState.TIMEOUT) {
      return;
    }
    Log.println(3, "AppBrain", "Successfully loaded mediated banner from "
        + config.getNetworkName());
    // The attempt is marked LOADED before cancelLoads, so its adapter is not destroyed, although
    // the attempt list is cleared.
    attempt.state = MediatedBannerLoader.LoadingState.LOADED;
    // Destroy any other banners that are still loading.
    loader.cancelLoads();
    // Send events that the network has loaded, and that it has been shown.
    MediationEventsService service = MediationEventsService.getInstance();
    service.onLoaded(loader.placement, config.networkId);
    service.onHidden(loader.placement);
    service.onShown(loader.placement, config.networkId);
    loader.loadedBanner = attempt.adapter;
    loader.listener.onBannerLoaded(loader.loadedBanner.adapter.getView());

    // Schedule a refresh after the refresh interval.
    UiThread.postToMainDelayed(loader.refreshTask, loader.refreshIntervalMs);
  }

  @Override
  public void onOpened() {
    UiThread.assertMainThread();
    if (attempt.state != MediatedBannerLoader.LoadingState.LOADED) {
      return;
    }
    Log.println(3, "AppBrain", "Mediated banner from " + config.getNetworkName() + " clicked");
    MediationEventsService.getInstance().updateShowTime(loader.placement);
    loader.listener.onClicked();
  }
}
