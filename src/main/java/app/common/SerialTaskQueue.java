package app.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Simple serial queue for running tasks in the background.
 * Tasks are guaranteed to be run sequentially and in the order they were posted.
 * <p>
 * Makes use of SCMAsyncTask.
 */
public final class SerialTaskQueue {
  final boolean serial;
  final Queue<Runnable> pending = new LinkedList<>();
  SCMAsyncTask<Void, Void, Void> currentTask;
  final Handler mainHandler = new Handler(Looper.getMainLooper());
  final Map<Runnable, Runnable> delayedTasks = new HashMap<>();

  final Runnable drainRunnable = new Runnable() {
    @Override public final void run() {
      drain();
    }
  };

  /**
   * Constructs a serial task queue, i.e. a queue where only one task
   * is executed at a time in the order they were posted.
   */
  public SerialTaskQueue() {
    this.serial = true;
  }

  /**
   * Adds a task to the end of the queue.
   *
   * @param task a task to execute
   */
  public final void post(final Runnable task) {
    UiThread.runOrPost(new Runnable() {
      @Override public final void run() {
        pending.add(task);
        if (serial) {
          AppBrainPrefs.getInstance().post(drainRunnable);
        } else {
          drain();
        }
      }
    });
  }

  final void drain() {
    if (currentTask != null) {
      // Another task is already running - it will trigger a run after completion.
      return;
    }
    final Runnable task = pending.poll();
    if (task == null) {
      // No more tasks in the queue. New tasks will trigger the task to run.
      return;
    }
    currentTask = new SCMAsyncTask<Void, Void, Void>() {
      @Override protected final Void doInBackground(Void... params) {
        task.run();
        return null;
      }

      @Override protected final void onPostExecute(Void result) {
        currentTask = null;
        drain();
      }
    };
    currentTask.execute(new Void[0]);
  }
}
