/*
 * STAND-IN: the Facebook SDK's AccessToken (a sign-in service, which can't be had here). The
 * current token is the one LoginManager gave the local user; it lives in memory until logOut.
 */
package com.facebook;

import android.content.Context;

import java.util.Date;

public final class AccessToken {
  private static AccessToken current;

  final String token;
  /** The app the token was given to: its settings name the Graph server (see GraphRequest). */
  final Context application;
  private final Date expires;

  public AccessToken(String token, Context application, Date expires) {
    this.token = token;
    this.application = application;
    this.expires = expires;
  }

  public static AccessToken getCurrentAccessToken() {
    return current;
  }

  public static void setCurrentAccessToken(AccessToken accessToken) {
    current = accessToken;
  }

  public boolean isExpired() {
    return new Date().after(expires);
  }
}
