package app.common;

/**
 * A counter which returns the next counter value, and resets to 1 after some maximum value.
 * For example: with max=3, consecutive calls to next() should return 1, 2, 3, 1, 2, 3, etc...
 *
 */
public final class CyclicCounter {
  private final int first;
  private final int limit;
  private int current;

  /**
   * With a limit of 1 or less, every call returns 1.
   */
  public CyclicCounter(int limit) {
    this.first = 1;
    this.limit = limit;
    this.current = this.first;
  }

  /**
   * Returns the current counter value, and auto-increments the counter value for the next call.
   * The first call always returns 1 (not 0), and the counter resets after the max value is reached.
   */
  public synchronized int next() {
    // Post-increment returns the value before stepping. The lock keeps the step and the reset
    // together across threads.
    int ret = this.current++;
    if (this.current > this.limit) {
      this.current = this.first;
    }
    return ret;
  }
}
