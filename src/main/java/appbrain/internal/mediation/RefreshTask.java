package appbrain.internal.mediation;

/**
 * Posted at most once per loader, when the waterfall ends while a timed-out attempt is still
 * pending.
 */
final class RefreshTask implements Runnable {
  final MediatedBannerLoader loader;

  RefreshTask(MediatedBannerLoader loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    if (!loader.stopped) {
      // Only report that there is no banner if none was loaded in the meantime.
      if (loader.loadedBanner == null) {
        loader.notifyNoBanner();
      }
    }
  }
}
