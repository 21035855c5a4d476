/*
 * Insertion-ordered string-to-integer map that drops its oldest entry whenever a put takes it past
 * 400 entries, so it holds at most 400 keys.
 */
package stats;

import java.util.LinkedHashMap;
import java.util.Map;

class BoundedLinkedHashMap extends LinkedHashMap<String, Integer> {
    final LruKeyCache owner;

    final int maxEntries;

    BoundedLinkedHashMap(LruKeyCache owner) {
        super(400);
        this.owner = owner;
        maxEntries = 400;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
        return size() > maxEntries;
    }
}
