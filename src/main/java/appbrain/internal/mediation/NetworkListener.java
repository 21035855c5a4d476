/*
 * Routes one network's interstitial callbacks back to its loader. Each event is recorded with
 * MediationEventsService under the loader's mediation id and, for most events, the network id, and
 * the loader's listener is called for several of them. A failed load moves the waterfall on
 * through loadNext, while a failed open or a close destroys the loader.
 */
package appbrain.internal.mediation;

import app.common.Preconditions;

import com.zalnonex.mediation.proto.MediationSdkProto;

final class NetworkListener implements MediatedInterstitial.Listener {
  private boolean clicked;
  final MediatedInterstitialLoader loader;
  final MediationSdkProto.NetworkConfig config;
  
  NetworkListener(final MediatedInterstitialLoader loader, final MediationSdkProto.NetworkConfig config) {
    this.loader = loader;
    this.config = config;
  }
  
  @Override
  public final void onLoaded() {
    // Read before the selection below, so the listener is called only when no interstitial had
    // been selected before this load.
    boolean fireLoaded = this.loader.interstitials.hasSelected();
    InterstitialQueue queue = this.loader.interstitials;
    if (queue.shown) {
      Preconditions.fail("Interstitial already shown");
    } else {
      // Keep the first loaded interstitial and destroy the ones after it
      MediatedInterstitial selected = null;
      for (MediatedInterstitial interstitial : queue.interstitials) {
        if (selected != null) {
          interstitial.destroy();
          continue;
        }
        if (interstitial.state == MediatedInterstitial.InterstitialState.LOADED) {
          selected = interstitial;
        }
      }
      queue.selected = selected;
    }
    MediationEventsService.getInstance().onLoaded(this.loader.mediationId, this.config.networkId);
    if (!fireLoaded) {
      this.loader.listener.onAdShown();
    }
  }
  
  @Override
  public final void onLoadFailed(MediationError mediationError) {
    // A NO_FILL from any network clears fillable for all later requests of this loader.
    if (mediationError == MediationError.NO_FILL) {
      this.loader.fillable = false;
    }
    MediationEventsService.getInstance().onLoadFailed(this.loader.mediationId, this.config.networkId, mediationError);
    MediatedInterstitialLoader.loadNext(this.loader);
  }
  
  @Override
  public final void onOpened() {
    MediationEventsService.getInstance().onShown(this.loader.mediationId, this.config.networkId);
    this.loader.listener.onAdClicked();
  }
  
  @Override
  public final void onOpenFailed(MediationError mediationError) {
    MediationEventsService.getInstance().onShowFailed(this.loader.mediationId, this.config.networkId, mediationError);
    // Something went wrong showing the interstitial, tear down this waterfall
    this.loader.destroy();
  }
  
  @Override
  public final void onShowTimeout() {
    MediationEventsService.getInstance().onShowTimeout(this.loader.mediationId, this.config.networkId);
  }
  
  @Override
  public final void onClosed() {
    MediationEventsService.getInstance().onClosed(this.loader.mediationId);
    // Interstitial for this waterfall is closed, release resources for this waterfall
    this.loader.destroy();
    this.loader.listener.onAdReady(this.clicked);
  }
  
  @Override
  public final void onClicked() {
    // Remembered so onClosed can pass to the listener whether a click happened.
    this.clicked = true;
    MediationEventsService.getInstance().updateShowTime(this.loader.mediationId);
    this.loader.listener.onAdClosed();
  }
}
