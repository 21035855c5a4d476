package com.appbrain;

/** Listener for a single string message. */
public interface StringListener {
  /** Called with a single string message. */
  void onMessage(String message);
}
