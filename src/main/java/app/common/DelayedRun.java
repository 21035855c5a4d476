/*
 * Fires when the delay ends: clears the task's entry in delayedTasks, appends it to pending and
 * drains, through an AppBrainPrefs post when serial or directly otherwise.
 */
package app.common;

final class DelayedRun implements Runnable {
  final SerialTaskQueue queue;
  final Runnable task;

  DelayedRun(SerialTaskQueue queue, Runnable task) {
    this.queue = queue;
    this.task = task;
  }

  @Override public final void run() {
    queue.delayedTasks.remove(task);
    queue.pending.add(task);
    if (queue.serial) {
      AppBrainPrefs.getInstance().post(queue.drainRunnable);
    } else {
      queue.drain();
    }
  }
}
