package stats;

import java.util.LinkedHashMap;

/**
 * A cache that stores strings, and purges the oldest ones when full. Used for making sure we
 * don't report recent events again.
 */
public final class LruKeyCache {
    /**
     * The used map, which is a linked hash map in insertion order.
     */
    final LinkedHashMap<String, Integer> entries = new BoundedLinkedHashMap(this);
}
