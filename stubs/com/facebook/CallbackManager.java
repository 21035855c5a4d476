/*
 * STAND-IN: the Facebook SDK's CallbackManager, which hands an activity's results to the SDK's
 * callbacks.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
  boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
