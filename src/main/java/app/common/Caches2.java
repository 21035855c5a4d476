package app.common;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holder for in-memory caches.
 */
public final class Caches2 {
  public interface Cache<K, T> {
    abstract T get(K key);
    abstract void put(K key, T value);
  }
  
  /**
   * An SoftReference cache that stores up to a reasonable max number of entries.
   */
  public static final class SoftCache<K, T> implements Cache<K, T> {
    // A really crude LRU
    private final LinkedHashMap<K, SoftReference<T>> entries;
    
    /**
     * Capacity is ceil(100 / 0.75) + 1 = 135, so 100 entries stay under the 0.75 load factor.
     * Access order makes removeEldestEntry drop the least recently read entry when a 101st is
     * added.
     */
    public SoftCache() {
      // Keep hash table at about 75% full
      final int maxEntries = 100;
      this.entries = new LinkedHashMap<K, SoftReference<T>>(
          // calculating the next higher capacity
          (int) Math.ceil(maxEntries / 0.75f) + 1, 0.75f, true) {
            private static final long serialVersionUID = 1;
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, SoftReference<T>> eldest) {
              return size() > maxEntries;
            }
      };
    }
    
    @Override
    public final T get(K key) {
      SoftReference<T> ref = entries.get(key);
      // A stored null from put(key, null) also returns null here, so callers cannot tell a cached
      // null from a miss.
      if (ref == null) {
        return null;
      }
      T value = ref.get();
      if (value == null) {
        // Cleanup the stale reference
        entries.remove(key);
      }
      return value;
    }
    
    @Override
    public final void put(K key, T value) {
      if (value == null) {
        // Consider this a null cache hit
        entries.put(key, null);
      } else {
        entries.put(key, new SoftReference<T>(value));
      }
    }
  }
}
