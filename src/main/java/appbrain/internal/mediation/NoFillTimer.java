package appbrain.internal.mediation;

/**
 * Retry timer posted by loadNext while a timed out request might still fill.
 */
final class NoFillTimer implements Runnable {
  final MediatedInterstitialLoader loader;
  
  NoFillTimer(final MediatedInterstitialLoader loader) {
    this.loader = loader;
  }
  
  @Override
  public final void run() {
    // If something was selected meanwhile, or the loader is gone, the timer has nothing to do.
    if ((this.loader.destroyed) || (this.loader.interstitials.hasSelected())) {
      return;
    }
    
    // Nothing got selected while waiting for the timed out request
    this.loader.failWithNoFill();
  }
}
