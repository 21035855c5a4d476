package app.common;

/**
 * Used for storing global state.
 */
public final class GlobalState {
	/**
	 * A volatile long value that can be set/read.
	 */
	public static volatile long value;
}
