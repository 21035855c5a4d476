package app.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A cache that stores files on disk that evicts the oldest files first and limits
 * total disk usage, in addition to optional file age and count limitation.
 *
 * @param <K> key type
 * @param <T> value type
 */
public final class DiskCache<K, T> {
  File directory;
  ExecutorService executor;
  int writesUntilTrim;
  int maxSize;
  int maxFiles;
  int maxAgeDays;

  /**
   * Files are named by the key's hashCode, so distinct keys with equal hashes map to one file.
   * Readers must check the key stored inside.
   */
  public final String fileFor(K key) {
    return new File(this.directory, "" + key.hashCode()).getAbsolutePath();
  }

  /**
   * Deletes the oldest-modified files first until the total size is at most maxSize and, when
   * maxFiles > 0, at most maxFiles - 10 files remain. For example, maxFiles 100 trims down to 90
   * files.
   */
  static void trimCache(DiskCache<?, ?> cache) {
    File[] files = cache.directory.listFiles();
    // listFiles returns null when the directory is missing or unreadable.
    if (files == null) {
      return;
    }
    long size = 0;
    // Times are read once, so the sort compares fixed values even if files change meanwhile.
    final Map<File, Long> times = new HashMap<File, Long>();
    List<File> list = new ArrayList<File>(Arrays.asList(files));
    for (File f : list) {
      size += f.length();
      times.put(f, f.lastModified());
    }
    int len = list.size();
    Collections.sort(list, new Comparator<File>() {
      @Override public int compare(File f1, File f2) {
        return times.get(f1).compareTo(times.get(f2));
      }
    });
    for (int i = 0; i < len; ++i) {
      if (size > cache.maxSize || (cache.maxFiles > 0 && len - i > cache.maxFiles - 10)) {
        size -= list.get(i).length();
        list.get(i).delete();
      } else {
        break;
      }
    }
  }
}
