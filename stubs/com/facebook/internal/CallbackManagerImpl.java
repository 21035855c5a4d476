/*
 * STAND-IN: the Facebook SDK's CallbackManagerImpl. The stand-in's login shows no screen of its
 * own, so no activity result is ever meant for it.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
