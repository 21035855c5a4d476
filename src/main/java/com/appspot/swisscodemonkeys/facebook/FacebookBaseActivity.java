/*
 * On creation, checks for a current, unexpired Facebook access token. With one, it calls the
 * subclass's loadContent at once; without one, it builds a read-permission login request,
 * registers result callbacks under request codes and launches the SDK login activity instead.
 * Login results return through onActivityResult, which dispatches them by request code to the
 * callbacks in callbackManager, falling back to the class-wide static callbacks. The options menu
 * adds a logout entry that clears the token and profile and finishes the activity.
 */
package com.appspot.swisscodemonkeys.facebook;

import aa.f_2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.appspot.swisscodemonkeys.paintfx.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileManager;
import com.facebook.UserSettingsManager;
import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginLogger;
import com.facebook.login.LoginManager;

import app.info.BaseMenuActivity;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import login.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

import setup.ActivitySetup;

import z4.r_2;
import z4.t_2;

/**
 * Logic to create and install a Facebook session in all facebook activities:
 * - {@link FacebookAlbumsActivity}
 * - {@link FacebookPhotosActivity}
 */
public abstract class FacebookBaseActivity extends BaseMenuActivity {

    // List of permissions requested from Facebook at login time.
    public static final List<String> READ_PERMISSIONS =
            Collections.singletonList("user_photos");

    /**
     * Assigned only in onCreate when a login is started; it stays null when a valid token already
     * existed, and onActivityResult then dispatches nothing.
     */
    public CallbackManagerImpl callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A callback registered on this instance for the request code wins; the static map is
        // consulted only when no instance callback matches.
        CallbackManagerImpl local = this.callbackManager;
        if (local != null) {
            CallbackManagerImpl.Callback callback =
                    (CallbackManagerImpl.Callback) local.callbacks.get(requestCode);
            if (callback != null) {
                callback.a(data, resultCode);
            } else {
                // Fall back to the callbacks registered for all instances.
                Integer code = requestCode;
                CallbackManagerImpl.Callback staticCallback;
                // staticCallbacks is shared by all instances and is written under the same class
                // lock in onCreate, so reads take that lock as well.
                synchronized (CallbackManagerImpl.class) {
                    staticCallback =
                            (CallbackManagerImpl.Callback) CallbackManagerImpl.staticCallbacks.get(code);
                }
                if (staticCallback != null) {
                    staticCallback.a(data, resultCode);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showShare = false;
        ActivitySetup.apply(this);

        AccessToken currentToken = AccessTokenManager.getInstance().currentAccessToken;
        // A missing token and a token whose expiry date is already past both count as logged out;
        // a token that expired one minute ago starts a new login instead of loadContent.
        if (currentToken == null || new Date().after(currentToken.expires)) {
            callbackManager = new CallbackManagerImpl();

            // Register the login callback.
            LoginManager loginManager = LoginManager.getInstance();
            CallbackManagerImpl manager = this.callbackManager;
            LoginCallback loginCallback = new LoginCallback(this);
            if (!(manager instanceof CallbackManagerImpl)) {
                throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
            }
            int loginRequestCode = f_2.a(1);
            r_2 loginResultCallback = new r_2(loginManager, loginCallback);
            // The result callback is keyed by the value of f_2.a(1), the same value later passed
            // to startActivityForResult, so onActivityResult finds it through
            // callbacks.get(requestCode).
            manager.callbacks.put(loginRequestCode, loginResultCallback);

            // Log in with read permissions.
            LoginManager readLoginManager = LoginManager.getInstance();
            // Any permission that LoginManager classifies as a publish permission aborts with a
            // FacebookException before a request is built.
            Collection permissions = READ_PERMISSIONS;
            if (permissions != null) {
                for (String permission : (Collection<String>) permissions) {
                    if (LoginManager.isPublishPermission(permission)) {
                        String message = String.format(
                                "Cannot pass a publish or manage permission (%s) to a request for read authorization",
                                permission);
                        throw new FacebookException(message);
                    }
                }
            }
            int loginBehavior = readLoginManager.loginBehavior;
            // The permissions are copied into a new set and wrapped as unmodifiable, so the
            // request holds its own read-only set; a null collection becomes an empty set.
            Set<String> permissionSet = Collections.unmodifiableSet(permissions != null
                    ? new HashSet<String>(permissions) : new HashSet<String>());
            int defaultAudience = readLoginManager.defaultAudience;
            String authType = readLoginManager.authType;
            Validate.sdkInitialized();
            String applicationId = FacebookSdk.applicationId;
            // A fresh random id identifies this login attempt; the logging bundle below is built
            // from the same id.
            String authId = UUID.randomUUID().toString();
            LoginClient.Request request = new LoginClient.Request(loginBehavior, permissionSet,
                    defaultAudience, authType, applicationId, authId);
            request.isRerequest = AccessToken.isCurrentAccessTokenActive();

            // Log the start of the login; failures are handed to the crash shield.
            LoginLogger loginLogger = LoginManager.LoginLoggerHolder.getLogger(this);
            // Start logging runs only with a logger that is not in CrashShieldHandler.a; any
            // Throwable raised inside goes to CrashShieldHandler with the logger instead of
            // propagating, so logging problems never stop the login.
            if (loginLogger != null && !CrashShieldHandler.a.contains(loginLogger)) {
                try {
                    Bundle loggingBundle = LoginLogger.newAuthorizationLoggingBundle(request.authId);
                    // A JSONException only drops the extras string; the start event is still
                    // logged with the base bundle.
                    try {
                        JSONObject extras = new JSONObject();
                        extras.put("login_behavior", b0.d_2.q(loginBehavior));
                        extras.put("request_code", f_2.a(1));
                        extras.put("permissions", TextUtils.join(",", request.permissions));
                        extras.put("default_audience", b4.a_2.o(request.defaultAudience));
                        extras.put("isReauthorize", request.isRerequest);
                        String facebookVersion = loginLogger.facebookVersion;
                        if (facebookVersion != null) {
                            extras.put("facebookVersion", facebookVersion);
                        }
                        loggingBundle.putString("6_extras", extras.toString());
                    } catch (JSONException ignored) {
                    }
                    InternalAppEventsLogger appEventsLogger = loginLogger.logger;
                    // The start event is sent only when automatic app-event logging is enabled in
                    // the user settings.
                    if (UserSettingsManager.getAutoLogAppEventsEnabled()) {
                        appEventsLogger.loggerImpl.f("fb_mobile_login_start", loggingBundle);
                    }
                } catch (Throwable e) {
                    CrashShieldHandler.a(loginLogger, e);
                }
            }

            int staticRequestCode = f_2.a(1);
            t_2 staticCallback = new t_2(readLoginManager);
            synchronized (CallbackManagerImpl.class) {
                HashMap staticCallbacks = CallbackManagerImpl.staticCallbacks;
                // The static callback is installed only once per key; a later instance leaves an
                // existing entry in place.
                if (!staticCallbacks.containsKey(staticRequestCode)) {
                    staticCallbacks.put(staticRequestCode, staticCallback);
                }
            }

            // Start the Facebook login activity.
            Intent intent = new Intent();
            Validate.sdkInitialized();
            intent.setClass(FacebookSdk.applicationContext, FacebookActivity.class);
            intent.setAction(b0.d_2.q(request.loginBehavior));
            Bundle requestBundle = new Bundle();
            requestBundle.putParcelable("request", request);
            intent.putExtra("com.facebook.LoginFragment:Request", requestBundle);
            Validate.sdkInitialized();
            // The login activity is started only if the package manager resolves the intent; an
            // unresolved intent and an ActivityNotFoundException both fall through to the failure
            // below.
            if (FacebookSdk.applicationContext.getPackageManager().resolveActivity(intent, 0) != null) {
                try {
                    startActivityForResult(intent, f_2.a(1));
                    // Returning here skips loadContent for this onCreate call.
                    return;
                } catch (ActivityNotFoundException ignored) {
                }
            }
            // The failure is logged with the request before the exception is thrown out of
            // onCreate.
            FacebookException exception = new FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
            // Log the failed login attempt before giving up.
            LoginManager.logCompleteLogin(this, 3, null, exception, false, request);
            throw exception;
        }
        loadContent();
    }

    /**
     * Called from onCreate only when a valid token existed at that moment; subclasses fetch and
     * display their Facebook data here.
     */
    public abstract void loadContent();

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Logout clears the current token and profile, disables express login in the login
        // manager's preferences, tells the user, then finishes with RESULT_FIRST_USER so the
        // caller can tell a logout apart from RESULT_OK or RESULT_CANCELED.
        menu.add(R.string.logout).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                LoginManager loginManager = LoginManager.getInstance();
                AccessTokenManager.getInstance().setCurrentAccessToken(null, true);
                ProfileManager.getInstance().setCurrentProfile(null, true);
                SharedPreferences.Editor editor = loginManager.sharedPreferences.edit();
                editor.putBoolean("express_login_allowed", false);
                // apply saves the preference without blocking the click handler.
                editor.apply();

                Activity activity = FacebookBaseActivity.this;
                Toast.makeText(activity,
                        R.string.facebook_logged_out, Toast.LENGTH_SHORT)
                        .show();

                activity.setResult(RESULT_FIRST_USER);
                activity.finish();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

}
