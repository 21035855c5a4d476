package appbrain.internal;

/**
 * Holds the most recently resolved host list and the time it was resolved.
 */
public final class DnsCache {
  private static DnsCache instance;
  String cachedHosts;
  long lastResolveTime = 0;

  private DnsCache() {}

  static synchronized DnsCache getInstance() {
    if (instance == null) {
      instance = new DnsCache();
    }
    return instance;
  }
}
