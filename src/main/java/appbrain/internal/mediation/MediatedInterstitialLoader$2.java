package appbrain.internal.mediation;

/**
 * Starts the config request for the given loader when run.
 */
public final class MediatedInterstitialLoader$2 implements Runnable {
  final MediatedInterstitialLoader loader;
  
  public MediatedInterstitialLoader$2(final MediatedInterstitialLoader loader) {
    this.loader = loader;
  }
  
  @Override
  public final void run() {
    MediatedInterstitialLoader.requestConfig(this.loader);
  }
}
