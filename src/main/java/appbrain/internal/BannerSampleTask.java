package appbrain.internal;

import app.common.Callback;
import app.common.PlatformCompat;
import app.common.SCMAsyncTask;

/** Task for determining if we're in a bucket to show banners. */
final class BannerSampleTask extends SCMAsyncTask<Void, Void, Integer> {
  final BannerController controller;
  final Callback<Boolean> callback;

  BannerSampleTask(BannerController controller, Callback<Boolean> callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  protected Integer doInBackground(Void ... ignore) {
    return PlatformCompat.getInstance().getFreeStorageKb();
  }

  @Override
  protected void onPostExecute(Integer r) {
    // With less than 5000 KB of free storage the banner is refused before any sampling.
    boolean canShow = r >= 5000;
    if (canShow) {
      // We passed all checks. Now we only need to fulfill the sampling.
      double banSample = controller.config.showAppName
          ? RemoteSettings.getSingleton().getDouble("bmedsample", 1)
          : RemoteSettings.getSingleton().getDouble("bsample", 1);
      // The remote rate is clamped to [0, 1]. The default of 1 always shows the banner and 0 never
      // does.
      banSample = Math.max(0, Math.min(1, banSample));
      canShow = Math.random() < banSample;
    }
    callback.onResult(canShow);
  }
}
