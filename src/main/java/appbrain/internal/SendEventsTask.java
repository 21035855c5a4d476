package appbrain.internal;

import app.common.SCMAsyncTask;

/**
 * This task is called when we want to send the pending events to the server.
 */
final class SendEventsTask extends SCMAsyncTask {
  final AppEventTracker2 owner;
  final long maxRetryInterval;
  final Runnable onDone;

  SendEventsTask(AppEventTracker2 owner, long maxRetryInterval, Runnable onDone) {
    this.owner = owner;
    this.maxRetryInterval = maxRetryInterval;
    this.onDone = onDone;
  }

  @Override
  protected final Object doInBackground2(Object[] params) {
    return owner.sendPendingEvents();
  }

  @SuppressWarnings("boxing")
  @Override
  protected final void onPostExecute(Object result) {
    Boolean ok = (Boolean) result;
    long retryInterval = maxRetryInterval;

    // On failure, limit the retry interval to 7.5 minutes
    if (!ok.booleanValue()) {
      // On failure, negative values and values above 450000 ms (7.5 minutes) are capped to 450000.
      // On success the interval is used unchanged.
      if (retryInterval < 0 || retryInterval > 450000) {
        retryInterval = 450000;
      }
    }

    // Set the next alarm.
    WakeupScheduler.schedule(retryInterval);
    // Runs after the next wakeup is scheduled, whatever the outcome.
    onDone.run();
  }
}
