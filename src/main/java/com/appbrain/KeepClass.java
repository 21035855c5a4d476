package com.appbrain;

/**
 * Marks a class that is looked up by name (a mediation adapter), so that a shrinker keeps it.
 */
public interface KeepClass {
}
