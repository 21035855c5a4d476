package appbrain.internal;

import app.common.AppContext;
import app.common.SerialTaskQueue;

import scm.proto.PromotedAppsProto;

/**
 * Reports the stored install referrer to the ad server as an INSTALL app event, which the event
 * queue sends in the background and keeps for a retry while the server is down.
 */
public final class ReferrerTracker {
  private static final ReferrerTracker instance = new ReferrerTracker();

  public final SerialTaskQueue queue = new SerialTaskQueue();

  public static ReferrerTracker getInstance() {
    return instance;
  }

  public static final class ReferrerTask implements Runnable {
    final ReferrerTracker tracker;

    public ReferrerTask(ReferrerTracker tracker) {
      this.tracker = tracker;
    }

    @Override
    public void run() {
      String referrer = RemoteSettings.getReferrer();
      if (referrer == null) {
        return;
      }
      AppEventTracker2.getInstance().addEvent(AppContext.get().getPackageName(),
          PromotedAppsProto.AppEventType.INSTALL, referrer, "referrer", false);
      WakeupScheduler.schedule(0);
    }
  }
}
