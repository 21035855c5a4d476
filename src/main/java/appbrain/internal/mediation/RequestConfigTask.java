/*
 * Wraps the loader's config request in a Runnable so that whoever holds it can start the request
 * later.
 */
package appbrain.internal.mediation;

public final class RequestConfigTask implements Runnable {
  final MediatedInterstitialLoader loader;
  
  public RequestConfigTask(final MediatedInterstitialLoader loader) {
    this.loader = loader;
  }
  
  @Override
  public final void run() {
    MediatedInterstitialLoader.requestConfig(this.loader);
  }
}
