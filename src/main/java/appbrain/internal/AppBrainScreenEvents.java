/*
 * Keeps a registry of interstitial listeners keyed by integer ID and forwards screen events to
 * them. registerListener takes an ID from an atomic counter and inserts the entry inside a
 * runnable given to UiThread.runOrPost. dispatchEvent looks the entry up the same way and picks a
 * callback from the event type and the entry's flags. CREATION_FAILED and DISMISSED remove the
 * entry, ending that ID.
 */
package appbrain.internal;

import android.util.SparseArray;

import app.common.Preconditions;
import app.common.UiThread;

import com.appbrain.InterstitialListener;

import java.util.concurrent.atomic.AtomicInteger;

public class AppBrainScreenEvents {
  private static final String TAG = "AppBrainScreenEvents";

  public enum EventType {
    CREATED, CREATION_FAILED, DISMISSED, AD_CLICKED
  }

  /**
   * Read and written only inside runnables passed to UiThread.runOrPost.
   */
  private static final SparseArray<ListenerEntry> listeners = new SparseArray<ListenerEntry>();
  /**
   * Starts at 0, so the first ID handed out is 1.
   */
  private static final AtomicInteger nextListenerId = new AtomicInteger();

  private static final class ListenerEntry {
    final InterstitialListener listener;
    /**
     * Set on the first CREATED event so that later CREATED events call nothing.
     */
    boolean created;
    boolean adClicked;

    ListenerEntry(InterstitialListener listener) {
      this.listener = listener;
    }
  }

  public static int registerListener(final InterstitialListener listener) {
    if (listener == null) {
      // dispatchEvent ignores -1, so events for a null listener are dropped.
      return -1;
    }
    int listenerId;
    // After the counter wraps into negative values, -2 increments to -1, which is skipped, and the
    // next ID is 0.
    while ((listenerId = nextListenerId.incrementAndGet()) == -1) {
      // -1 is reserved for "no listener"
    }
    final int fListenerId = listenerId;
    UiThread.runOrPost(new Runnable() {
      @Override
      public void run() {
        final String whatRegistered = "Registering listener with ID " + fListenerId + ".";
        listeners.put(fListenerId, new ListenerEntry(listener));
      }
    });
    // The entry may be inserted after this returns, once the runnable runs.
    return listenerId;
  }

  /** The same as dispatchEvent, under the name the screens use. */
  static void reportEvent(int listenerId, EventType eventType) {
    dispatchEvent(listenerId, eventType);
  }

  public static void dispatchEvent(final int listenerId, final EventType eventType) {
    if (listenerId == -1) {
      return;
    }
    UiThread.runOrPost(new Runnable() {
      @Override
      public void run() {
        final String whatEvent = "Event type " + eventType + " for listener ID " + listenerId + ".";
        ListenerEntry entry = listeners.get(listenerId);
        // Unknown or already removed IDs only trigger a warning, and the event is dropped.
        if (entry == null) {
          new IllegalStateException("Event listener ID unknown");
          Preconditions.warnNow();
          return;
        }
        try {
          switch (eventType) {
          case AD_CLICKED:
            if (!entry.adClicked) {
              entry.adClicked = true;
              entry.listener.onAdClosed();
            }
            break;
          case CREATED:
            if (!entry.created) {
              entry.created = true;
              entry.listener.onAdClicked();
            }
            break;
          case CREATION_FAILED:
            try {
              // The callback chosen depends on whether a CREATED event was seen earlier.
              if (entry.created) {
                entry.listener.onAdReady(entry.adClicked);
              } else {
                entry.listener.onAdError(InterstitialListener.InterstitialError.ERROR);
              }
            } finally {
              // Removal sits in finally so the ID is cleared even when the callback throws.
              listeners.remove(listenerId);
            }
            break;
          case DISMISSED:
            try {
              // Optional global hook that receives the click flag before the listener does.
              if (Logger.clickListener != null) {
                Logger.clickListener.onResult(entry.adClicked);
              }
              entry.listener.onAdReady(entry.adClicked);
            } finally {
              listeners.remove(listenerId);
            }
            break;
          default:
            break;
          }
        } catch (Throwable t) {
          // Callback failures are printed and not rethrown to the code that ran the runnable.
          t.printStackTrace();
        }
      }
    });
  }
}
