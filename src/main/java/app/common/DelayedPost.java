/*
 * Schedules a task on the queue's main handler after delayMs, first cancelling any delayed run of
 * the same task still waiting, so repeated posts of one task collapse into the latest one.
 */
package app.common;

public final class DelayedPost implements Runnable {
  final SerialTaskQueue queue;
  final Runnable task;
  final long delayMs;

  public DelayedPost(SerialTaskQueue queue, Runnable task, long delayMs) {
    this.queue = queue;
    this.task = task;
    this.delayMs = delayMs;
  }

  @Override public final void run() {
    SerialTaskQueue queue = this.queue;
    Runnable task = this.task;
    long delayMs = this.delayMs;
    // delayedTasks maps each task to its pending DelayedRun wrapper; removing it here keeps at
    // most one wrapper per task scheduled.
    Runnable previous = queue.delayedTasks.remove(task);
    if (previous != null) {
      queue.mainHandler.removeCallbacks(previous);
    }
    DelayedRun delayedRun = new DelayedRun(queue, task);
    queue.delayedTasks.put(task, delayedRun);
    queue.mainHandler.postDelayed(delayedRun, delayMs);
  }
}
