/* STAND-IN: the Facebook SDK's LoginResult: the token and the permissions granted. */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public final class LoginResult {
  final AccessToken accessToken;
  final Set<String> grantedPermissions;

  LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
    this.accessToken = accessToken;
    this.grantedPermissions = grantedPermissions;
  }
}
