package com.appbrain;

/** Retrieves strings. */
public interface StringLookup {
  /** Returns a string from a string key, or null if none is found. */
  String lookup(String key);

  /**
   * Returns a string from a string key, or the given default if none is found.
   */
  String lookupWithDefault(String key, String def);
}
