package app.info;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A settings file: its values are kept in memory (changed under the store's lock) and written out
 * by a SaveRunnable, which batches the writes counted in pendingWrites.
 */
public final class FileStore {
  public final Map<String, Object> values = new HashMap<String, Object>();
  public final AtomicInteger pendingWrites = new AtomicInteger();
  public final AtomicBoolean saveScheduled = new AtomicBoolean();
  private final SharedPreferences file;

  FileStore(SharedPreferences file) {
    this.file = file;
    values.putAll(file.getAll());
  }

  void save() {
    SharedPreferences.Editor editor = file.edit();
    synchronized (this) {
      for (Map.Entry<String, Object> entry : values.entrySet()) {
        if (entry.getValue() instanceof Long) {
          editor.putLong(entry.getKey(), (Long) entry.getValue());
        } else {
          editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
      }
    }
    editor.commit();
  }
}
