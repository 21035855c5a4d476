package appbrain.internal;

/** Helpers for showing ads. */
public final class AdUtils {
  private AdUtils() {
  }

  /** The chance that an interstitial opens the offer wall directly, as the ad server sets it. */
  public static double getDefaultScale() {
    return RemoteSettings.getDouble("iskip", 0);
  }
}
