/*
 * Queues app events in a list persisted through ProtoPrefs and sends them one at a time through
 * PromotedRpcClient. The proxy AppEventTracker routes its record calls into addEvent, and its
 * installTracking map holds per-package click state that trackClick reads and replaces.
 * runWhenReady waits for AppBrainPrefs, then starts a SendEventsTask. That task calls
 * sendPendingEvents in the background, schedules the next wakeup and runs the caller's runnable.
 * The single instance is created lazily through a holder class.
 */
package appbrain.internal;

import android.os.SystemClock;

import app.common.AppBrainPrefs;
import app.common.Preconditions;

import java.util.Collections;
import java.util.List;

import scm.proto.SdkProto;
import scm.proto.PromotedAppsProto;

/**
 * Tracks SendAppEvent events. Stores them locally, and sends them to the server.
 */
public class AppEventTracker2 {
  private static final String TAG = "be";

  /**
   * Overrides record so that events recorded through the base tracker land in this instance's
   * queue via addEvent.
   */
  final AppEventTracker proxy = new AppEventTracker() {
    @Override
    final void record(String sessionId, PromotedAppsProto.AppEventType type, String referrer,
        String source, boolean positive) {
      AppEventTracker2.this.addEvent(sessionId, type, referrer, source, positive);
    }
  };

  /**
   * A synchronized wrapper over a list that loads from the SendAppEvents preference and rewrites
   * it on change, so queued events persist across process restarts.
   */
  private final List<PromotedAppsProto.AppEvent> events = Collections.synchronizedList(
      new ProtoPrefs.ProtoPrefsList<PromotedAppsProto.AppEvent>("SendAppEvents",
          PromotedAppsProto.AppEvent.parser()));

  public static AppEventTracker2 getInstance() {
    return InstanceHolder.instance;
  }

  @SuppressWarnings("synthetic-access")
  private static final class InstanceHolder {
    /**
     * Initialized on the first getInstance call by class-loading rules, with no explicit locking.
     */
    private static final AppEventTracker2 instance = new AppEventTracker2();
  }

  /**
   * Runs the specified runnable once AppBrainPrefs is ready.
   */
  public final void runWhenReady(final Runnable runnable) {
    AppBrainPrefs.getInstance().runWhenLoaded(new Runnable() {
      // A value of -1 requests no cap. On failure SendEventsTask replaces it with 450000 ms; on
      // success it reaches the scheduler unchanged.
      @Override
      public void run() {
        // Send the pending events, then run the runnable.
        sendEventsAsync(-1L, runnable);
      }
    });
  }

  /**
   * Call when the user clicked on a promoted app.
   *
   * @param packageName The package name that was promoted.
   * @param source The source under which the click happened.
   * @param referrer The referrer.
   */
  final void trackClick(String packageName, String source, String referrer) {
    // Ignore the click if the app is already installed.
    PromotedAppsProto.AppClickInfo info = proxy.installTracking.get(packageName);
    // Stored positions 1 and 2 stop here: nothing is recorded and the stored info is kept, though
    // a wakeup is still scheduled.
    if (info != null
        && (info.position_ == 2 || info.position_ == 1)) {
      new StringBuilder("Ignoring click, app already installed: ").append(packageName).append(", ")
          .append(source).append(", ").append(referrer);
      WakeupScheduler.schedule(0);
      return;
    }

    // Cancel if we already have a running tracking.
    if (info != null && info.position_ == 0) {
      // A pending click (position 0) is closed as a canceled click before the new one replaces it,
      // with its duration measured from the stored timestamp.
      long currentTime = System.currentTimeMillis();
      long timestamp = info.timestamp_;
      long duration = currentTime - timestamp;
      // If the wall clock went backwards, the duration is clamped. For example, a stored timestamp
      // 5000 ms in the future gives duration 0, and the timestamp becomes the current time.
      if (duration < 0) {
        duration = 0;
        timestamp = currentTime;
      }
      proxy.recordWithTiming(packageName, PromotedAppsProto.AppEventType.CANCELED_CLICK,
          info.packageName_, timestamp, duration, false);
    }

    // Create new tracking
    new StringBuilder("Start tracking: ").append(packageName).append(", ").append(source)
        .append(", ").append(referrer);
    // Queues a CLICK event through the proxy, which ends in addEvent.
    proxy.record(packageName, PromotedAppsProto.AppEventType.CLICK, source, referrer, false);

    // The new entry stores position 0 with the current time, so a later click on the same package
    // takes the cancel path above.
    PromotedAppsProto.AppClickInfo newInfo = PromotedAppsProto.AppClickInfo.newBuilder()
        .setTimestamp(System.currentTimeMillis())
        .setPosition(0) // pending
        .setPackageName(source)
        .setReferrer(referrer)
        .build();
    proxy.installTracking.put(packageName, newInfo);

    WakeupScheduler.schedule(0);
  }

  final void addEvent(String sessionId, PromotedAppsProto.AppEventType type, final String referrer,
      final String source, boolean success) {
    PromotedAppsProto.AppEvent.AppEventBuilder event = PromotedAppsProto.AppEvent.newBuilder();

    event.setSessionId(sessionId);
    event.setType(type);
    // Duration holds the elapsed realtime since boot at creation, next to the wall-clock
    // timestamp.
    event.setDuration(SystemClock.elapsedRealtime());
    event.setTimestamp(System.currentTimeMillis());
    event.setReferrer(referrer);
    event.setSource(source);
    // Success is set only for FINAL_CHECK events; for other types the flag is ignored.
    if (type == PromotedAppsProto.AppEventType.FINAL_CHECK && success) {
      event.setSuccess();
    }

    PromotedAppsProto.AppEvent result = (PromotedAppsProto.AppEvent) event.build();
    new StringBuilder("Created event: ").append(result);
    events.add(result);
  }

  /**
   * Synchronized so that two send tasks run one after the other instead of sending the same events
   * concurrently.
   */
  final synchronized boolean sendPendingEvents() {
    PromotedAppsProto.AppEvent[] arr = new PromotedAppsProto.AppEvent[0];
    // Works on a snapshot copy so that events can be removed from the live list during the loop.
    PromotedAppsProto.AppEvent[] requestEvents = events.toArray(arr);

    boolean ok = true;
    for (PromotedAppsProto.AppEvent event : requestEvents) {
      new StringBuilder("Sending event: ").append(event);
      SdkProto.ServerResponse result;
      try {
        result = PromotedRpcClient.getInstance().logEvent(event);
      } catch (Exception e) {
        // Server connection error
        ok = false;
        // The first exception stops the loop and leaves that event and all later ones queued. It
        // returns false so that SendEventsTask caps the retry interval.
        break;
      }
      // A null response leaves the event queued without marking the send as failed.
      if (result == null) {
        Preconditions.fail("Empty response saving SendAppEvent");
      } else {
        events.remove(event);
      }
    }
    return ok;
  }

  private void sendEventsAsync(long maxRetryInterval, Runnable onDone) {
    // execute starts the background send; the empty Void array supplies no parameters.
    new SendEventsTask(this, maxRetryInterval, onDone).execute(new Void[0]);
  }
}
