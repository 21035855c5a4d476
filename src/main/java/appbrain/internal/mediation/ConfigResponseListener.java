/*
 * Receives the mediation config for one loader and ignores it once the loader is stopped. A
 * missing config or an empty network list reports a load failure. Otherwise it records the load,
 * hands the config to the waterfall and starts loadBanner.
 */
package appbrain.internal.mediation;

import app.common.Callback;

import com.zalnonex.mediation.proto.MediationSdkProto;

final class ConfigResponseListener implements Callback<MediationSdkProto.MediationConfig> {
  final MediatedBannerLoader loader;

  ConfigResponseListener(MediatedBannerLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onResult(MediationSdkProto.MediationConfig response) {
    if (loader.stopped) {
      return;
    }
    if (response == null || response.getNetworkCount() == 0) {
      loader.listener.onLoadFailed();
      return;
    }
    MediationEventsService.getInstance().onLoaded(loader.placement, response.configId);
    loader.configStore.load(response);
    loader.loadBanner();
  }
}
