package appbrain.internal.mediation;

import app.common.Callback;

import com.zalnonex.mediation.proto.MediationSdkProto;

final class ConfigCallback implements Callback<MediationSdkProto.MediationConfig> {
  final MediatedInterstitialLoader loader;
  
  ConfigCallback(final MediatedInterstitialLoader loader) {
    this.loader = loader;
  }
  
  @Override
  public final void onResult(MediationSdkProto.MediationConfig response) {
    // The config can arrive after the loader was destroyed, and is then ignored.
    if (this.loader.destroyed) {
      return;
    }
    // With no config or no networks there is nothing to load, so the loader fails with NO_FILL at
    // once.
    if (response == null || response.getNetworkCount() == 0) {
      this.loader.failWithNoFill();
      return;
    }
    MediationEventsService.getInstance().onLoaded(this.loader.mediationId, response.configId);
    // Replaces any previous waterfall and then starts the first network request.
    this.loader.waterfall.load(response);
    MediatedInterstitialLoader.loadNext(this.loader);
  }
}
