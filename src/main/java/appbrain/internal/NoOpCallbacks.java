/*
 * Provides a string lookup that never finds a key, returning null or the caller's default, and a
 * listener that discards every message.
 */
package appbrain.internal;

/**
 * No-op implementations of the string callbacks.
 */
public final class NoOpCallbacks {
  public static final class DefaultStringProvider implements com.appbrain.StringLookup {
    @Override
    public String lookupWithDefault(String key, String def) {
      return def;
    }

    @Override
    public String lookup(String key) {
      return null;
    }
  }

  public static final class NoOpLogger implements com.appbrain.StringListener {
    @Override
    public void onMessage(String caller) {
    }
  }
}
