/*
 * Mutable holder of user details: birthday, gender, location and keywords, each null until
 * assigned.
 */
package com.appbrain;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public final class AppBrainUserData {
  public enum Gender {
    /** Unknown. */
    UNKNOWN,
    /** Male. */
    MALE,
    /** Female. */
    FEMALE,
  }

  public Date birthday;

  public Gender gender;

  public Location location;

  public Set<String> keywords;
}
