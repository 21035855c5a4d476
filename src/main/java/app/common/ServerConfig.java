package app.common;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables client side configuration of a server.
 * Stores SharedPreferences keys which are used to override a hard-coded server
 * url with a user-provided url and a optional backup url.
 */
public final class ServerConfig {
  private final String url;
  private final String fallbackUrl;
  private final int port;
  private final String hostKey;
  private final String fallbackKey;
  private final String urlsKey;
  private final boolean useHttps;
  private final boolean testable;
  private final Provider<SharedPreferences> prefsSource;

  private ServerConfig(Builder builder) {
    this.url = builder.url;
    this.fallbackUrl = builder.fallbackUrl;
    this.port = builder.port;
    this.useHttps = builder.useHttps;
    this.urlsKey = builder.urlsKey;
    this.fallbackKey = builder.fallbackKey;
    this.hostKey = builder.hostKey;
    this.prefsSource = builder.prefsSource;
    this.testable = builder.testable;
  }

  public static Builder builder(String url) {
    return new Builder(url);
  }

  public Builder toBuilder() {
    Builder builder = new Builder(url);
    builder.fallbackUrl = fallbackUrl;
    builder.port = port;
    builder.useHttps = useHttps;
    builder.urlsKey = urlsKey;
    builder.fallbackKey = fallbackKey;
    builder.hostKey = hostKey;
    builder.prefsSource = prefsSource;
    builder.testable = testable;
    return builder;
  }

  /**
   * Returns the full list of this server's urls, defined or overridden in this order:<ol>
   * <li>The local host from {@link BuildInfo#getLocalHost()}, if set.
   * <li>SharedPref setting with {@link #hostKey}, if set.
   * <li>SharedPref setting with {@link #urlsKey}.
   * <li>The default {@link #url}.
   * </ol>
   */
  public List<String> getUrls() {
    String hostUrl = getPrefValue(hostKey, null);
    List<String> urls;
    if (hostUrl == null) {
      urls = splitUrls(getPrefValue(urlsKey, url), getPrefValue(fallbackKey, fallbackUrl));
    } else {
      urls = splitUrls(hostUrl, null);
    }
    String localhost = BuildInfo.getLocalHost();
    if (localhost != null) {
      StringBuilder localHostUrlSb = new StringBuilder();
      boolean supportsHttps = useHttps || !url.startsWith("https://");
      localHostUrlSb.append(supportsHttps ? "http://" : "https://");
      localHostUrlSb.append(localhost);
      if (port > 0) {
        localHostUrlSb.append(":").append(port);
      }
      urls = splitUrls(localHostUrlSb.toString(), fallbackUrl);
    }
    return urls;
  }

  @Override
  public String toString() {
    return getUrls().get(0);
  }

  private List<String> splitUrls(String urlList, String commonFallback) {
    String[] split = urlList.split(",");
    List<String> splitList = new ArrayList<>(split.length);
    for (String url : split) {
      if (testable && !url.startsWith("https")) {
        throw new IllegalStateException("TestableUrl does not use https: " + url);
      }
      if (commonFallback != null) {
        url += commonFallback;
      }
      splitList.add(url);
    }
    return splitList;
  }

  private String getPrefValue(String key, String def) {
    if (key == null) {
      return def;
    }
    SharedPreferences prefs =
        prefsSource == null ? AppBrainPrefs.getInstance().serverPrefs.get() : prefsSource.get();
    return prefs.getString(key, def);
  }

  /** For creating ServerConfig instances. */
  public static final class Builder {
    final String url;
    public String fallbackUrl;
    public int port;
    public boolean useHttps;
    public String urlsKey;
    public String fallbackKey;
    public String hostKey;
    boolean testable;
    Provider<SharedPreferences> prefsSource;

    private Builder(String url) {
      this.url = url;
    }

    public ServerConfig build() {
      return new ServerConfig(this);
    }
  }
}
