/*
 * Fetches the bytes behind a URL and delivers them to callbacks, sharing one fetch among
 * concurrent requests for the same URL. fetch records callbacks in pending under a lock, and only
 * the first request for a URL starts a FetchTask. In the background the task first tries
 * diskCache, when it is set, by running a read on the cache's executor and waiting on an
 * Exchanger; on a miss it does an HTTP request and queues a cache write. onPostExecute removes the
 * URL's callback list and calls each callback with the same FetchResult.
 */
package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Exchanger;

public class ResourceLoader {
  private static final String TAG = ResourceLoader.class.getSimpleName();
  
  /**
   * getHandler sets data on success and error on a 404 or on any Throwable it catches.
   */
  public static final class FetchResult {
    public final byte[] data;
    private final Throwable error;

    public FetchResult(byte[] data, Throwable error) {
      this.data = data;
      this.error = error;
    }
  }
  
  /**
   * Maps each URL with a fetch in progress to the callbacks waiting for it; a key being present
   * means a task is running. Access is always synchronized on this map.
   */
  private final Map<String, List<Callback<FetchResult>>> pending =
      new HashMap<String, List<Callback<FetchResult>>>();
  private DiskCache<String, byte[]> diskCache;
  
  /**
   * Example: two fetch calls for the same URL before the first finishes start one task, and both
   * callbacks get the same result. The task is started while the lock is held, so no other caller
   * can start a second one first.
   */
  public final void fetch(final String url, Callback<FetchResult> callback) {
    synchronized (pending) {
      boolean inFly;
      List<Callback<FetchResult>> callbacks = pending.get(url);
      if (callbacks != null) {
        callbacks.add(callback);
        inFly = true;
      } else {
        callbacks = new ArrayList<Callback<FetchResult>>();
        callbacks.add(callback);
        pending.put(url, callbacks);
        inFly = false;
      }
      if (!inFly) {
        FetchTask task = new FetchTask(this, url);
        task.execute(new Void[] {null});
      }
    }
  }
  
  private static final class FetchTask extends SCMAsyncTask<Void, Void, FetchResult> {
    private final ResourceLoader loader;
    private final String url;
    
    public FetchTask(ResourceLoader loader, String url) {
      this.loader = loader;
      this.url = url;
    }

    @Override
    protected final FetchResult doInBackground(Void... params) {
      return getHandler();
    }

    @Override
    protected final void onPostExecute(FetchResult result) {
      synchronized (loader.pending) {
        // Removing the entry under the lock means a fetch that arrives after this point starts a
        // fresh task instead of joining one that is already done.
        List<Callback<FetchResult>> callbacks = loader.pending.remove(url);
        if (callbacks != null) {
          for (Callback<FetchResult> callback : callbacks) {
            callback.onResult(result);
          }
        }
      }
    }

    private FetchResult getHandler() {
      byte[] result = null;
      try {
        final DiskCache<String, byte[]> cache = loader.diskCache;
        if (cache != null) {
          // The task thread blocks on exchange(null) until the read runnable on the cache executor
          // hands over its value through callback; each path of that runnable reports once, with
          // null meaning a miss.
          final Exchanger<byte[]> exchanger = new Exchanger<byte[]>();
          final Callback<byte[]> callback = new Callback<byte[]>() {
            @Override
            public void onResult(byte[] value) {
              try {
                exchanger.exchange(value);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          };
          cache.executor.execute(new Runnable() {
            @Override
            public void run() {
              try {
                // Cache files hold the URL, a write time in millis and the byte array, matching
                // the writer below. fileFor names files by key hashCode, so two URLs can share a
                // file; the URL check below treats that case as a miss.
                FileInputStream fis = new FileInputStream(cache.fileFor(url));
                ObjectInputStream is;
                try {
                  is = new ObjectInputStream(fis);
                } catch (IOException e) {
                  fis.close();
                  throw e;
                }
                try {
                  if (!is.readObject().equals(url)) {
                    callback.onResult(null);
                    return;
                  }
                  long fileAge = is.readLong();
                  // With maxAgeDays = 7, an entry written more than 604,800,000 ms ago is deleted
                  // on the executor and counts as a miss. maxAgeDays of 0 or less turns the age
                  // limit off.
                  if (cache.maxAgeDays > 0 &&
                      fileAge < System.currentTimeMillis() - 24 * 60 * 60 * 1000L *
                      cache.maxAgeDays) {
                    cache.executor.execute(new Runnable() {
                      @Override
                      public void run() {
                        try {
                          new File(cache.fileFor(url)).delete();
                        } catch (Exception e) {
                          // Ignore
                        }
                      }
                    });
                    callback.onResult(null);
                    return;
                  }
                  Object value = is.readObject();
                  File f = new File(cache.fileFor(url));
                  StringBuilder sb = new StringBuilder();
                  sb.append("Diskcache hit saved ");
                  sb.append(f.length());
                  sb.append(" bytes for ");
                  sb.append(url);
                  callback.onResult((byte[]) value);
                } finally {
                  is.close();
                }
              } catch (Exception e) {
                callback.onResult(null);
              }
            }
          });
          result = exchanger.exchange(null);
        }
        // Reached when there is no cache or the cache missed. Only a 404 status is turned into an
        // error; any other response body is taken as the result.
        if (result == null) {
          new StringBuilder("Start get to ").append(url);
          HttpClient.HttpResponse response = HttpClient.getInstance().request(url, null, false);
          new StringBuilder("End get to ").append(url);
          if (response.statusCode == 404) {
            return new FetchResult(null, new IOException("Http 404"));
          }
          result = response.body;
          if (cache != null) {
            // Only bodies smaller than half of maxSize are cached; for example, with maxSize
            // 1,000,000 a body must be under 500,000 bytes. The write runs on the executor so it
            // does not hold up the result.
            if (result.length < cache.maxSize / 2) {
              final byte[] tmp = result;
              cache.executor.execute(new Runnable() {
                @Override
                public void run() {
                  try {
                    ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(
                        cache.fileFor(url)));
                    try {
                      os.writeObject(url);
                      os.writeLong(System.currentTimeMillis());
                      os.writeObject(tmp);
                    } finally {
                      os.close();
                    }
                  } catch (Exception e) {
                    // Ignore
                  }
                  // Trim the cache every once in a while
                  cache.writesUntilTrim--;
                  // The counter drops on every write attempt, even a failed one; when it reaches
                  // zero or below it resets to 10 and the cache is trimmed, so trims run about
                  // every tenth write.
                  if (cache.writesUntilTrim <= 0) {
                    cache.writesUntilTrim = 10;
                    DiskCache.trimCache(cache);
                  }
                }
              });
            }
          }
        }
        return new FetchResult(result, null);
      } catch (Throwable t) {
        // Catching Throwable means any failure, including an interrupted exchange or a network
        // error, still reaches every waiting callback as an error result.
        return new FetchResult(null, t);
      }
    }
  }
}
