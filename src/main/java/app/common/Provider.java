package app.common;

/** Generic provider interface. */
public interface Provider<T> {
  T get();
}
