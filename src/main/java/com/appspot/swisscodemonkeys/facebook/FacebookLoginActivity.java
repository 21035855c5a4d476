/*
 * Base screen for the Facebook picker that makes sure a usable access token exists before any
 * content is loaded. In onCreate it either calls the subclass's loadContent at once, or starts a
 * read-permission login. That login's callback loads content on success and finishes on cancel or
 * error. onActivityResult routes results to the callback manager created for that login. A logout
 * menu item finishes with RESULT_FIRST_USER so calling screens can close as well.
 */
package com.appspot.swisscodemonkeys.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import adview.AdTracker;
import app.common.AppCompatBaseActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.libimagepicker.R;

import java.util.Collections;
import java.util.List;

public abstract class FacebookLoginActivity extends AppCompatBaseActivity {

    /**
     * The single permission asked for at login.
     */
    private static final List<String> READ_PERMISSIONS =
            Collections.singletonList("user_photos");

    /**
     * Created only when a login is started; it stays null when a valid token already existed,
     * which onActivityResult checks.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showShare = false;
        AdTracker.trackActivity(this);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A login is started when there is no token or it has expired; otherwise content
        // loads immediately.
        if (accessToken == null || accessToken.isExpired()) {
            callbackManager = new CallbackManagerImpl();
            LoginManager loginManager = LoginManager.getInstance();
            FacebookCallback<LoginResult> loginCallback =
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public final void onSuccess(LoginResult loginResult) {
                            // Login succeeded, so a current token now exists and content can load.
                            loadContent();
                        }
                        @Override
                        public final void onCancel() {
                            finish();
                        }
                        @Override
                        public final void onError(FacebookException e) {
                            // Logs out, then shows the SDK's message or a fallback text when it
                            // has none, and closes the screen.
                            LoginManager.getInstance().logOut();
                            String errorMessage = e.getLocalizedMessage();
                            if (errorMessage == null) {
                                errorMessage = "Error while logging into " +
                                        "Facebook. Please try again later.";
                            }
                            Toast.makeText(FacebookLoginActivity.this,
                                    errorMessage, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    };
            // Register the login callback for the login request code
            loginManager.registerCallback(callbackManager, loginCallback);
            // The login UI reports back through onActivityResult, which forwards to
            // callbackManager and so to loginCallback.
            LoginManager.getInstance().logInWithReadPermissions(this, READ_PERMISSIONS);
        } else {
            // Content loads inside super.onCreate, before any subclass code that follows its super
            // call.
            loadContent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when onCreate found a valid token, so there is no login callback to notify.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.logout).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        LoginManager.getInstance().logOut();
                        Toast.makeText(FacebookLoginActivity.this,
                                R.string.facebook_logged_out, Toast.LENGTH_SHORT)
                                .show();
                        // Callers read RESULT_FIRST_USER as "logged out" and finish as well, as
                        // FacebookAlbumsActivity does.
                        setResult(RESULT_FIRST_USER); // 1
                        finish();
                        return true;
                    }
                }
        );
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called once a valid token is available, either from onCreate or from the login success
     * callback; it must set up the content view.
     */
    protected abstract void loadContent();

}
