package appbrain.internal;

/** How the SDK runs; the app sets no test mode, so mediation configs keep their full cache age. */
public final class SdkConfig {
  private static final SdkConfig instance = new SdkConfig();

  public static SdkConfig getInstance() {
    return instance;
  }

  public boolean isTestMode() {
    return false;
  }
}
