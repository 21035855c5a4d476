/*
 * Computes a value on the first get and caches it, using double-checked locking on a volatile
 * field. A null result is not cached, so the supplier runs again on the next call.
 */
package app.common;

/**
 * thread-safe lazy value initializer.
 *
 */

public final class LazyValue<T> implements Provider<T>
{
	private final Provider<T> supplier;
	private volatile T value;

	public LazyValue(final Provider<T> supplier)
	{
		this.supplier = supplier;
	}

	public final T get()
	{
		T t = value;
		if(t == null)
		{
			synchronized(this)
			{
				t = value;
				if(t == null)
					value = t = supplier.get();
			}
		}
		return t;
	}

}
