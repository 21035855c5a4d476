/*
 * Runs work off the main thread and delivers the result to onPostExecute on the main thread.
 * executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on the caller's
 * thread, and submits a FutureTask. That FutureTask wraps a worker that runs doInBackground2 at
 * background priority. The worker posts its result to a main-looper handler, which calls
 * onPostExecute unless the task was cancelled, then marks it FINISHED. A task can run only once.
 * Tasks share a fixed pool of 4 to 16 threads. SERIAL_EXECUTOR queues runnables so that only one
 * runs at a time on that pool.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SCMAsyncTask<Params,Progress,Result>
{
	private static final class InternalHandler extends Handler
	{
		public InternalHandler()
		{
			super(Looper.getMainLooper());
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public final void handleMessage(final Message message)
		{
			switch(message.what)
			{
				// Message 1 carries a TaskMessage whose first data item is the result. The status
				// becomes FINISHED even when onPostExecute is skipped for a cancelled task.
				case 1:
					TaskMessage result = (TaskMessage)message.obj;
					SCMAsyncTask task = result.task;
					if(!task.cancelled.get())
						task.onPostExecute(result.data[0]);
					task.status = Status.FINISHED;
					break;
				case 2:
					onFinish();
					break;
			}
		}
	}

	/**
	 * Wraps each command so the next queued one is handed to the default executor when it finishes
	 * or throws. active is null only when nothing is running, and only then does execute start the
	 * chain.
	 */
	private static class SerialExecutor implements Executor
	{
		final LinkedList<Runnable> tasks = new LinkedList<Runnable>();

		Runnable active;

		public final synchronized void execute(final Runnable command)
		{
			tasks.offer(new Runnable()
			{
				public final void run()
				{
					try
					{
						command.run();
					}
					finally
					{
						scheduleNext();
					}
				}
			});
			if(active == null)
				scheduleNext();
		}

		protected final synchronized void scheduleNext()
		{
			if((active = tasks.poll()) != null)
				defaultExecutor.execute(active);
		}
	}

	private static final class TaskMessage<Data>
	{
		final SCMAsyncTask task;
		final Data[] data;

		TaskMessage(final SCMAsyncTask task, final Data... data)
		{
			this.task = task;
			this.data = data;
		}
	}

	public static enum Status
	{
		PENDING, RUNNING, FINISHED;
	}

	private static final ThreadFactory threadFactory = new ThreadFactory()
	{
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		public final Thread newThread(final Runnable runnable)
		{
			return new Thread(runnable, "_AsyncTask #" + threadCounter.getAndIncrement());
		}
	};

	/**
	 * With 2 processors the pool has max(4, 4) = 4 threads, with 4 processors it has 8, and with
	 * 12 it has min(16, 24) = 16.
	 */
	public static final ExecutorService THREAD_POOL_EXECUTOR =
		Executors.newFixedThreadPool(
			Math.min(16, Math.max(4, PlatformCompat.getInstance().getProcessorCount() * 2)), threadFactory);
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static InternalHandler handler;
	private static volatile ExecutorService defaultExecutor = THREAD_POOL_EXECUTOR;

	private volatile Status status = Status.PENDING;

	public final AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * Set once the worker starts, so done() posts a result only for a task that was cancelled
	 * before it ran.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();

	private final WorkerCallable<Params,Result> worker = new WorkerCallable<Params,Result>()
	{
		public final Result call()
			throws Exception
		{
			taskInvoked.set(true);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			Result result = null;
			try
			{
				// If doInBackground throws, the finally block still posts null, so onPostExecute
				// receives null. The exception stays inside the FutureTask.
				result = doInBackground2(params);
			}
			finally
			{
				postResult(result);
			}
			return result;
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(worker)
	{
		protected final void done()
		{
			try
			{
				// This branch runs only when the task was cancelled before the worker ran. get()
				// then throws CancellationException, and the handler below posts null so the task
				// is still marked FINISHED.
				if(!taskInvoked.get())
					postResult(get());
			}
			catch(final InterruptedException ignored)
			{}
			catch(final ExecutionException e)
			{
				throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
			}
			catch(final CancellationException e)
			{
				if(!taskInvoked.get())
					postResult(null);
			}
		}
	};

	protected static void onFinish()
	{}

	private static Handler getHandler()
	{
		// The handler is created on first use under the class lock and bound to the main looper,
		// so any thread can post to it.
		synchronized(SCMAsyncTask.class)
		{
			if(handler == null)
				handler = new InternalHandler();
			return handler;
		}
	}

	private Result postResult(final Result result)
	{
		getHandler().obtainMessage(1, new TaskMessage(this, result)).sendToTarget();
		return result;
	}

	protected Result doInBackground2(final Params... params)
	{
		return doInBackground(params);
	}

	/** Subclasses override either this or doInBackground2. */
	protected Result doInBackground(final Params... params)
	{
		throw new UnsupportedOperationException();
	}

	public final boolean cancel(final boolean mayInterruptIfRunning)
	{
		// The flag is set before the future is cancelled, so a result already posted but not yet
		// handled is also kept from onPostExecute.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final SCMAsyncTask<Params,Progress,Result> execute2(final Params... params)
	{
		return executeOnExecutor(defaultExecutor, params);
	}

	public final SCMAsyncTask<Params,Progress,Result> execute(final Params... params)
	{
		return execute2(params);
	}

	public final SCMAsyncTask<Params,Progress,Result> executeOnExecutor(final Executor exec, final Params... params)
	{
		if(status != Status.PENDING)
		{
			switch(status)
			{
				case RUNNING:
					throw new IllegalStateException("Cannot execute task: the task is already running.");
				case FINISHED:
					throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
				case PENDING:
			}
		}
		status = Status.RUNNING;
		onPreExecute();
		// Params are stored before submission because the worker reads them when it starts.
		worker.params = params;
		exec.execute(future);
		return this;
	}

	/**
	 * Runs a plain runnable on the default executor, with no status tracking or result delivery.
	 */
	public static void execute3(final Runnable runnable)
	{
		defaultExecutor.execute(runnable);
	}

	protected void onPreExecute()
	{}

	protected void onPostExecute(final Result result)
	{}

	private abstract static class WorkerCallable<Params,Result> implements Callable<Result>
	{
		Params[] params;
	}
}
