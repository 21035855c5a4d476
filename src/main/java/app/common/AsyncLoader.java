package app.common;

import java.util.concurrent.Callable;

/**
 * Runs one background load at a time and hands its result to a listener,
 * keeping the result until a listener is set.
 */
public final class AsyncLoader<T> {

	public interface Callback<T> {
		void onResult(T result, int requestId);
	}

	final class Result {
		final T value;
		final int requestId;

		private Result(T value, int requestId) {
			this.value = value;
			this.requestId = requestId;
		}
	}

	abstract class LoadTask extends SCMAsyncTask<Void, Void, T> {
		protected final int requestId;

		private LoadTask(int requestId) {
			this.requestId = requestId;
		}
	}

	LoadTask task;
	Result result;
	Callback<T> listener;

	public void cancel() {
		task = null;
		result = null;
	}

	public boolean isLoading() {
		return task != null;
	}

	/**
	 * Returns the request id of the current request in progress, or -1 if no
	 * task is in progress.
	 */
	public int getRequestId() {
		return task == null ? -1 : task.requestId;
	}

	public boolean load(final int requestId, final Callable<T> callable) {
		// Only one load runs at a time. A call while loading returns false and is not queued.
		if (task != null) {
			return false;
		}
		task = new LoadTask(requestId) {
			@Override
			protected T doInBackground2(Void... params) {
				try {
					// A failing callable is logged and delivers null.
					return callable.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(T res) {
				// After cancel(), possibly followed by a new load, this result is dropped.
				if (this != task) {
					// The task was cancelled
					return;
				}
				task = null;
				if (listener == null) {
					// With no listener, the result is held until setListener delivers it once. A
					// newer held result replaces an older one.
					result = new Result(res, requestId);
				} else {
					listener.onResult(res, requestId);
				}
			}

		};
		task.execute2();
		return true;
	}

	public void setListener(Callback<T> listener) {
		this.listener = listener;
		if (listener != null) {
			if (result != null) {
				listener.onResult(result.value, result.requestId);
				result = null;
			}
		}
	}
}
