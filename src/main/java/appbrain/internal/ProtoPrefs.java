/*
 * Persists protobuf messages as base64 text in the SharedPreferences from RemoteSettings, exposed
 * through List and Map views. ProtoPrefsList stores one encoded message per line; ProtoPrefsMap
 * stores a key, a space and the encoded message per line. Both load lazily on the first method
 * call and then keep the parsed collection in memory. Mutating methods rewrite the whole
 * preference value with apply. parseProto drops blank or undecodable lines, so one corrupt entry
 * does not lose the rest.
 */
package appbrain.internal;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

final class ProtoPrefs {
  /**
   * Returns null for blank input, bad base64 or bytes the parser rejects; callers skip null
   * results.
   */
  static <T> T parseProto(com.google.protobuf.Parser<T> parser, String base64EncodedData) {
    // Blank input occurs because splitting an empty stored string yields one empty element.
    if (base64EncodedData.trim().isEmpty()) {
      return null;
    }
    try {
      byte[] data = Base64.decode(base64EncodedData, Base64.NO_WRAP);
      return parser.parseFrom(data);
    } catch (Exception e) {
      // Ignore, we'll just return null if the proto string was malformed
    }

    return null;
  }

  /**
   * Has no locking of its own; AppEventTracker2 wraps it in a synchronized list.
   */
  static final class ProtoPrefsList<V extends com.google.protobuf.MessageLite> implements List<V> {
    /**
     * Stays null until the first access runs load. After that, the in-memory list is
     * authoritative, and the preference is only written, never reread.
     */
    private List<V> list;
    private final String prefsKey;
    private final com.google.protobuf.Parser<V> parser;

    ProtoPrefsList(String prefsKey, com.google.protobuf.Parser<V> parser) {
      this.prefsKey = prefsKey;
      this.parser = parser;
    }

    @Override
    public int size() {
      load();
      return list.size();
    }

    @Override
    public boolean isEmpty() {
      load();
      return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
      load();
      return list.contains(o);
    }

    /**
     * The iterator runs over the in-memory list. Removals through it are not written back until a
     * later mutating call saves.
     */
    @Override
    public Iterator<V> iterator() {
      load();
      return list.iterator();
    }

    @Override
    public Object[] toArray() {
      load();
      return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
      load();
      return list.toArray(a);
    }

    @Override
    public boolean add(V object) {
      load();
      boolean result = list.add(object);
      save();
      return result;
    }

    @Override
    public boolean remove(Object o) {
      load();
      // Saves only when something was removed, which avoids a rewrite on a miss.
      if (list.remove(o)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
      load();
      return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends V> c) {
      load();
      if (list.addAll(c)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean addAll(int index, Collection<? extends V> c) {
      load();
      if (list.addAll(index, c)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
      load();
      if (list.removeAll(c)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
      load();
      if (list.retainAll(c)) {
        save();
        return true;
      }
      return false;
    }

    @Override
    public void clear() {
      load();
      list.clear();
      save();
    }

    @Override
    public V get(int index) {
      load();
      return list.get(index);
    }

    @Override
    public V set(int index, V object) {
      load();
      V result = list.set(index, object);
      save();
      return result;
    }

    @Override
    public void add(int index, V object) {
      load();
      list.add(index, object);
      save();
    }

    @Override
    public V remove(int index) {
      load();
      V result = list.remove(index);
      save();
      return result;
    }

    @Override
    public int indexOf(Object o) {
      load();
      return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
      load();
      return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<V> listIterator() {
      load();
      return list.listIterator();
    }

    @Override
    public ListIterator<V> listIterator(int index) {
      load();
      return list.listIterator(index);
    }

    @Override
    public List<V> subList(int fromIndex, int toIndex) {
      load();
      // Changes made through the sublist stay in memory only, like changes made through the
      // iterator.
      return list.subList(fromIndex, toIndex);
    }

    private void load() {
      if (list == null) {
        list = new ArrayList<V>();

        // Load from preferences
        ((RemoteSettings.Loader) null).ensureLoaded();
        SharedPreferences prefs = RemoteSettings.getPrefs();
        // Entries are separated by newlines. Base64 with NO_WRAP never contains a newline, so the
        // split recovers each message exactly.
        String[] sources = prefs.getString(prefsKey, "").split("\n");
        for (String source : sources) {
          V proto = parseProto(parser, source);
          if (proto != null) {
            list.add(proto);
          }
        }
      }
    }

    private void save() {
      StringBuilder sb = new StringBuilder();
      for (V proto : list) {
        // The separator goes only between entries: two messages store "A\nB", and an empty list
        // stores an empty string.
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append(Base64.encodeToString(proto.toByteArray(), Base64.NO_WRAP));
      }

      // Save the new array
      ((RemoteSettings.Loader) null).ensureLoaded();
      SharedPreferences prefs = RemoteSettings.getPrefs();
      // apply writes to disk asynchronously, while the in-memory list already holds the new state
      // for later calls.
      prefs.edit().putString(prefsKey, sb.toString()).apply();
    }
  }

  /**
   * A map with String keys. A key must not contain a space or a newline, because the first space
   * separates the key from the value and newlines separate entries.
   */
  static final class ProtoPrefsMap<V extends com.google.protobuf.MessageLite> implements Map<String, V> {
    private Map<String, V> map;
    private final String prefsKey;
    private final com.google.protobuf.Parser<V> parser;

    ProtoPrefsMap(String prefsKey, com.google.protobuf.Parser<V> parser) {
      this.prefsKey = prefsKey;
      this.parser = parser;
    }

    @Override
    public int size() {
      load();
      return map.size();
    }

    @Override
    public boolean isEmpty() {
      load();
      return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
      load();
      return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
      load();
      return map.containsValue(value);
    }

    @Override
    public V get(Object key) {
      load();
      return map.get(key);
    }

    @Override
    public V put(String key, V value) {
      load();
      V result = map.put(key, value);
      save();
      return result;
    }

    @Override
    public V remove(Object key) {
      load();
      // Unlike the list's remove(Object), this saves even when the key was absent.
      V result = map.remove(key);
      save();
      return result;
    }

    @Override
    public void putAll(Map<? extends String, ? extends V> map) {
      load();
      this.map.putAll(map);
      save();
    }

    @Override
    public void clear() {
      load();
      map.clear();
      save();
    }

    @Override
    public Set<String> keySet() {
      load();
      // keySet, values and entrySet are live views of the in-memory map. Removals through them are
      // not saved until another mutating call.
      return map.keySet();
    }

    @Override
    public Collection<V> values() {
      load();
      return map.values();
    }

    @Override
    public Set<java.util.Map.Entry<String, V>> entrySet() {
      load();
      return map.entrySet();
    }

    private void load() {
      if (map == null) {
        map = new HashMap<String, V>();

        // Load from preferences
        ((RemoteSettings.Loader) null).ensureLoaded();
        SharedPreferences prefs = RemoteSettings.getPrefs();
        String[] sources = prefs.getString(prefsKey, "").split("\n");
        for (String source : sources) {
          // Each line contains a name/value pair, delimited by a space
          String[] pair = source.split(" ", 2);
          // The split above uses a limit of 2, so it breaks only at the first space: "pkg AAAA"
          // gives key pkg and payload AAAA. A line with no space is skipped.
          if (pair.length == 2) {
            String name = pair[0];
            V proto = parseProto(parser, pair[1]);
            // Entries with an empty key, such as " AAAA", or with an unparsable payload are
            // skipped.
            if (name.length() > 0 && proto != null) {
              map.put(pair[0], proto);
            }
          }
        }
      }
    }

    private void save() {
      StringBuilder sb = new StringBuilder();
      // HashMap iteration order is unspecified, so the stored line order may change between saves;
      // load does not depend on it.
      for (Map.Entry<String, V> entry : map.entrySet()) {
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append(entry.getKey());
        sb.append(" ");
        sb.append(Base64.encodeToString(entry.getValue().toByteArray(), Base64.NO_WRAP));
      }

      // Save the new map
      ((RemoteSettings.Loader) null).ensureLoaded();
      SharedPreferences prefs = RemoteSettings.getPrefs();
      prefs.edit().putString(prefsKey, sb.toString()).apply();
    }
  }
}
