package app.common;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.format.DateUtils;

/**
 * Utility class for implementation of caches. Currently uses standard Shared Preferences API as the
 * underlying mechanism.
 */
public abstract class Caches {

  /**
   * Interface with common functionality for all caches. A cache is a data container that is
   * periodically refreshed.
   */
  public interface Cache<T> {
    /**
     * Refreshes the value if it is older than the refresh interval.
     */
    void refreshIfStale();

    /**
     * Refreshes the value regardless of its age.
     */
    void forceRefresh();

    /**
     * Returns the cached value.
     */
    T get();
  }

  /**
   * Abstract implementation of Cache that refreshes based on a certain time interval and keeps its
   * value and timestamp in the shared preferences.
   */
  public static abstract class TimedCache<T> implements Cache<T> {

    private final String timestampKey;
    private final long maxAgeMs;
    private T value;
    private boolean loaded;
    private boolean refreshing;

    /**
     * Constructs a new Cache instance with an interval between refreshes.
     * The cache is refreshed if the refresh() method is called and the timestamp
     * is older than maxAge or lies in the future.
     */
    public TimedCache(String key, long maxAge) {
      this.timestampKey = key + "_timestamp";
      this.maxAgeMs = maxAge;
    }

    @Override public final void refreshIfStale() {
      AppBrainPrefs.getInstance().post(new Runnable() {
        @Override public void run() {
          refresh(false);
        }
      });
    }

    @Override public final void forceRefresh() {
      AppBrainPrefs.getInstance().post(new Runnable() {
        @Override public void run() {
          refresh(true);
        }
      });
    }

    @Override public final synchronized T get() {
      loadOnce();
      return value;
    }

    private void loadOnce() {
      if (!loaded) {
        loaded = true;
        value = readValue(AppBrainPrefs.getInstance().cachePrefs.get());
      }
    }

    final synchronized void refresh(boolean forced) {
      loadOnce();
      if (!refreshing) {
        boolean shouldRefresh;
        if (forced) {
          shouldRefresh = true;
        } else {
          long ts = AppBrainPrefs.getInstance().cachePrefs.get().getLong(timestampKey, 0);
          long now = System.currentTimeMillis();
          shouldRefresh = (ts > now || ts < now - maxAgeMs);
        }
        if (shouldRefresh) {
          refreshing = true;
          fetchValue(new Callback<T>() {
            @Override public final void onResult(T value) {
              store(value);
            }
          });
        }
      }
    }

    final synchronized void store(T value) {
      SharedPreferences sp = AppBrainPrefs.getInstance().cachePrefs.get();
      SharedPreferences.Editor editor = sp.edit();
      this.value = value;
      writeValue(editor, value);
      editor.putLong(timestampKey, System.currentTimeMillis()).apply();
      refreshing = false;
    }

    /**
     * Returns the currently stored value.
     */
    protected abstract T readValue(SharedPreferences prefs);

    /**
     * Writes the new value.
     */
    protected abstract void writeValue(SharedPreferences.Editor editor, T newValue);

    /**
     * Fetches the new value and calls {@code callback.onResult(newValue)} once fetched.
     */
    protected abstract void fetchValue(Callback<T> callback);
  }

  public static abstract class StringPrefCache extends TimedCache<String> {
    private final String defaultValue;
    private final String key;

    public StringPrefCache(String defaultValue, String key) {
      super(key, DateUtils.DAY_IN_MILLIS);
      this.defaultValue = defaultValue;
      this.key = key;
    }

    @Override protected final void writeValue(SharedPreferences.Editor editor, String newValue) {
      editor.putString(key, newValue);
    }

    @Override protected final String readValue(SharedPreferences prefs) {
      return prefs.getString(key, defaultValue);
    }
  }
  /**
   * Abstract implementation of Cache that refreshes based on a certain time interval.
   */
  public static abstract class PeriodicCache<T> implements Cache<T> {
    // Initialize as Long.MIN_VALUE to have the cache update at application start.
    private long lastRefresh = Long.MIN_VALUE;
    private final long maxAgeMs;
    private T value;

    /**
     * Constructs a new Cache instance with an interval between refreshes.
     * The cache is refreshed if the refreshIfStale() method is called and the last refresh
     * was longer ago than four hours.
     */
    public PeriodicCache() {
      this.maxAgeMs = 4 * DateUtils.HOUR_IN_MILLIS;
    }

    @Override public final synchronized void refreshIfStale() {
      long now = SystemClock.elapsedRealtime();
      if (lastRefresh < now - maxAgeMs) {
        lastRefresh = now;
        value = fetchValue();
      }
    }

    @Override public final synchronized void forceRefresh() {
      lastRefresh = SystemClock.elapsedRealtime();
      value = fetchValue();
    }

    @Override public final synchronized T get() {
      return value;
    }

    /**
     * Fetches the new value and returns it.
     */
    protected abstract T fetchValue();
  }

}
