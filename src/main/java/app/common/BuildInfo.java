package app.common;

/**
 * Class which holds the information from BuildConfig.
 */
public final class BuildInfo {
  private static final String devHost = null;
  private static final String localHost = devHost;

  private BuildInfo() {}
  
  public static boolean isProduction() {
    return !isDebug();
  }

  public static boolean isDebug() {
    return false;
  }

  /** A check of debug builds; production builds go on. */
  public static void assertNotProduction() {
    isDebug();
  }

  public static boolean hasLocalHost() {
    return localHost != null;
  }

  public static String getLocalHost() {
    return localHost;
  }

  private static final String TAG = "am";

  static {
    new StringBuilder("BuildConfig.DEBUG: false, localHost: ").append(localHost);
  }
}
