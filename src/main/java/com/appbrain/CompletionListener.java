package com.appbrain;

/** A callback that can be used to be notified when an action has completed. */
public interface CompletionListener {
  /** This method will be called when the action has completed. */
  void onComplete();

  /** Like {@code onComplete}, but also called with a boolean result. */
  void onCompleteWithResult(boolean result);
}
