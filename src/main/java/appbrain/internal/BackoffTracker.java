package appbrain.internal;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks an accumulating backoff for one or more instances of T, which must be hashable.
 */
final class BackoffTracker<T> {
  private static final long INITIAL_BACKOFF_MILLIS = 2000;

  private static final class BackoffEntry {
    /**
     * Timestamp. Defaults to the creation time of the first backoff for this item.
     */
    long timestamp = SystemClock.elapsedRealtime();
    /**
     * Stores the current backoff (the backoff which is still in progress).
     */
    long backoffMillis = INITIAL_BACKOFF_MILLIS;
  }

  private final Map<T, BackoffEntry> entries = new LinkedHashMap<T, BackoffEntry>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<T, BackoffEntry> eldest) {
      return size() > 32;
    }
  };

  /**
   * Records an attempt, and increases the backoff, if necessary. Each repeated attempt for the same
   * item doubles the backoff, as long as it is at most 128 seconds.
   */
  final synchronized void recordAttempt(T item) {
    // We iterate over all backoff entries and remove any which are expired
    // (more than 30 minutes past the end of their backoff).
    for (Iterator<BackoffEntry> i = entries.values().iterator(); i.hasNext();) {
      BackoffEntry e = i.next();
      if (SystemClock.elapsedRealtime() > e.timestamp + e.backoffMillis + 1800000) {
        i.remove();
      }
    }
    BackoffEntry e = entries.remove(item);
    if (e == null) {
      e = new BackoffEntry();
    } else {
      e.timestamp = SystemClock.elapsedRealtime();
      if (e.backoffMillis <= 128000) {
        e.backoffMillis *= 2;
      }
    }
    // We add it back, so that it's last in the ordered map.
    entries.put(item, e);
  }

  /**
   * Removes any backoff restriction for the given item.
   */
  final synchronized void remove(T item) {
    entries.remove(item);
  }

  /**
   * Returns 0 if a request for the given item can be made, or a positive number of milliseconds
   * after which a request may be made. This is the remaining time of the given backoff.
   */
  final synchronized long remainingBackoff(T item) {
    BackoffEntry e = entries.get(item);
    if (e == null) {
      return 0;
    }
    // Expired entries impose no delay.
    if (SystemClock.elapsedRealtime() > e.timestamp + e.backoffMillis + 1800000) {
      return 0;
    }
    long t = (e.timestamp + e.backoffMillis - SystemClock.elapsedRealtime());
    return t < 0 ? 0 : t;
  }
}
