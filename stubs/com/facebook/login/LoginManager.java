/*
 * STAND-IN: the Facebook SDK's LoginManager (a sign-in service, which can't be had here). A login
 * shows no screen: it signs in the local user with the permissions asked for, or, when the default
 * preference "facebook_refuse_login" is set, the user refuses and the login is cancelled. The
 * outcome reaches the registered callback on the main thread, as a login screen's would.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public final class LoginManager {
  private static final LoginManager instance = new LoginManager();

  private FacebookCallback<LoginResult> callback;

  public static LoginManager getInstance() {
    return instance;
  }

  public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    this.callback = callback;
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    final boolean refused = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("facebook_refuse_login", false);
    final FacebookCallback<LoginResult> callback = this.callback;
    final HashSet<String> granted = new HashSet<String>(permissions);
    final Context application = activity.getApplicationContext();
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (refused) {
          callback.onCancel();
          return;
        }
        // A token for the local user, good for 60 days like a long-lived one.
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), application, new Date(System.currentTimeMillis() + 60L * 86400000L));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token, granted));
      }
    });
  }

  public void logOut() {
    AccessToken.setCurrentAccessToken(null);
  }
}
