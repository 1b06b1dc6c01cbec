// Stand-in for the Facebook SDK's LoginManager (obfuscated a = log in with read permissions): starts the login
// screen for a result. Its answer comes back through CallbackManager.onActivityResult. Where no login screen
// can be started, the registered callback gets onError.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xFACE;

    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";

    static final String LOGIN_ACTIVITY = "com.facebook.FacebookActivity";

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.setLoginCallback(callback);
    }

    public void a(Activity activity, Collection<String> permissions) {
        try {
            if (activity == null) {
                throw new ActivityNotFoundException("no activity to start the login from");
            }
            // The permissions are not passed on, unlike the SDK, which requests them in the login.
            Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY);
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
