/*
 * Singleton that drives Facebook login and reports results to a LoginListener. Creating the
 * instance registers a callback with the SDK LoginManager through a CallbackManager, so the host
 * activity must forward onActivityResult here for login results to arrive. login stores the
 * listener, then either reuses an unexpired current token or starts the SDK login with a
 * permission list. A token from either path goes to handleToken, which saves the user id, reports
 * success or an error, and then calls fetchProfile to send photo URL, email and name to the
 * listener as JSON.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.facebook.MeRequest;
import app.graph.ProfileRequest;
import app.json.AppGlobals;
import app.model.UserProfile;
import util.AppUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torveria.mmkinfe.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import codec.StringDecoder;

public class SocialLoginManager {

    /**
     * Assigned in the static block from a decoded value and used as the log tag in login.
     */
    private static String TAG = "";

    static {
        byte[] data;
        data = new byte[] {};
        TAG = StringDecoder.decode(data, "");
    }

    /**
     * Created eagerly when the class loads, so the CallbackManager is created and the login
     * callback is registered before any caller can use the instance.
     */
    private static final SocialLoginManager instance = new SocialLoginManager();
    public static SocialLoginManager getInstance() {
        return instance;
    }
    private SocialLoginManager() {
        registerLoginCallback();
    }


    /**
     * Replaced on each login call, so only the latest listener gets callbacks. Callbacks arriving
     * before any login call meet a null listener and are dropped by the null checks.
     */
    private LoginListener listener;
    private CallbackManager callbackManager;


    /**
     * True when the app's ApplicationInfo has the debuggable flag set; it is used only to decide
     * whether handleToken shows a toast.
     */
    private boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Uses the application-wide App.instance instead of an activity, so App.instance must be set
     * before a token is handled.
     */
    private Context getContext() {
        return App.instance;
    }


    /**
     * The SDK delivers results to this callback only after onActivityResult forwards them to
     * callbackManager.
     */
    private void registerLoginCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        byte[] data;
                        data = new byte[] {};
                        Log.v(StringDecoder.decode(data, ""), StringDecoder.decode(data, ""));

                        AccessToken accessToken = loginResult.getAccessToken();
                        handleToken(accessToken);
                    }

                    @Override
                    public void onCancel() {
                        byte[] data;
                        data = new byte[] {};
                        Log.e(StringDecoder.decode(data, ""), StringDecoder.decode(data, ""));
                        // A cancelled login is reported to the listener as an error carrying a
                        // decoded message.
                        notifyError(StringDecoder.decode(data, ""));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        byte[] data;
                        data = new byte[] {};
                        Log.e(StringDecoder.decode(data, ""), StringDecoder.decode(data, "") + exception.getMessage());
                        // The exception message, which may be null, is passed to the listener as
                        // the error text.
                        notifyError(exception.getMessage());
                    }
                });
    }

    /**
     * The user id is stored through AppUtils under a decoded key before the listener is told of
     * success. An empty id, or any exception while reading or storing it, becomes an error report
     * instead.
     */
    private void handleToken(AccessToken accessToken) {
        if (isDebug(getContext())) {
            Toast.makeText(getContext(), StringDecoder.decode(new byte[] {}, ""), Toast.LENGTH_SHORT).show();

        }
        try {
            String userId = accessToken.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                AppUtils.putString(getContext(), StringDecoder.decode(new byte[] {}, ""), userId);
                if (listener != null) {
                    listener.onLoginSuccess(StringDecoder.decode(new byte[] {}, ""), userId);
                }
            } else {
                notifyError(StringDecoder.decode(new byte[] {}, ""));
            }
        } catch (Exception e) {
            notifyError(StringDecoder.decode(new byte[] {}, ""));
        }

        // Runs even after an error, so an empty id still triggers a profile request and can lead
        // to onUserInfo following onError.
        fetchProfile();
    }

    /**
     * Every error carries the same decoded type string, and nothing happens when no listener is
     * set.
     */
    private void notifyError(String msg) {
        if (null != listener) {
            listener.onError(StringDecoder.decode(new byte[] {}, ""), msg);
        }
    }






    public void fetchProfile() {
        try {
            ProfileRequest req = new ProfileRequest(new ProfileRequest.ProfileListener() {
                @Override
                public void onProfile(UserProfile profile) {
                    // When ProfileRequest delivers null, the first getter throws and the catch
                    // skips onUserInfo, so the listener hears nothing for a failed profile fetch.
                    try {
                        JSONObject json = new JSONObject();
                        json.put(StringDecoder.decode(new byte[] {}, ""), profile.getPhotoUrl());
                        json.put(StringDecoder.decode(new byte[] {}, ""), profile.getEmail());
                        json.put(StringDecoder.decode(new byte[] {}, ""), profile.getName());
                        if (null != listener) {
                            listener.onUserInfo(json);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Any exception while building or sending the request is swallowed, so the caller gets
            // no result and no error.
            MeRequest.fetchMe(req.getCallback());
        } catch (Exception e) {
        }
    }





    /**
     * Must be called from the host activity's onActivityResult; otherwise the login callback
     * registered in the constructor never fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Only absence and expiry are checked, so an expired token counts as logged out.
        return null != token && !token.isExpired();
    }

    public void login(LoginListener listener) {
        this.listener = listener;
        AccessToken token = AccessToken.getCurrentAccessToken();
        // This is the same test as isLoggedIn: a valid cached token skips the SDK login UI and
        // goes straight to handleToken.
        if (null != token && !token.isExpired()) {
            byte[] data;
            data = new byte[] {};
            Log.d(TAG, StringDecoder.decode(data, ""));
            handleToken(token);
        } else {
            List<String> permissionNeeds = new ArrayList<String>();
            permissionNeeds.add(StringDecoder.decode(new byte[] {}, ""));
            permissionNeeds.add(StringDecoder.decode(new byte[] {}, ""));
            // Passes the activity held in AppGlobals.currentActivity and the two requested
            // permissions. The outcome returns through the callback registered in
            // registerLoginCallback.
            LoginManager.getInstance().a(AppGlobals.currentActivity, permissionNeeds);
        }
    }
}
