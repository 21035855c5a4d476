package app.common;

/**
 * Receives a single result value.
 */
public interface Callback<T> {
  /**
   * May receive null. The disk cache reader uses null to mean a miss.
   */
  void onResult(T result);
}
