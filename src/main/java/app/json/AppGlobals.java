/*
 * Holds process-wide static state shared across the app: the current Activity and its class, a
 * ResultCallback listener, one Gson instance, and eleven string keys. The keys are fixed once in
 * the static initializer. The two setters overwrite earlier values, so every reader sees whatever
 * was stored last.
 */
package app.json;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.callback.ResultCallback;
import codec.StringDecoder;

public class AppGlobals {

    public static Activity currentActivity;

    public static ResultCallback listener;

    public static final String facebookUidKey;

    public static final String adwordsReferrerKey;

    public static final String launcherTypeKey;

    public static final String firebaseTokenKey;

    public static final String firstInstallKey;

    public static final String idfaKey;

    public static final String emptyKey;

    public static final String uidKey;

    public static final String reportErrorKey;

    public static final String adflyDayTimeKey;

    public static final String adflyVideoCountKey;

    // Key values are decoded once when the class is loaded
    static {
        facebookUidKey = StringDecoder.decode(new byte[]{}, "");
        adwordsReferrerKey = StringDecoder.decode(new byte[]{}, "");
        launcherTypeKey = StringDecoder.decode(new byte[]{}, "");
        firebaseTokenKey = StringDecoder.decode(new byte[]{}, "");
        firstInstallKey = StringDecoder.decode(new byte[]{}, "");
        idfaKey = StringDecoder.decode(new byte[]{}, "");
        emptyKey = StringDecoder.decode(new byte[]{}, "");
        uidKey = StringDecoder.decode(new byte[]{}, "");
        reportErrorKey = StringDecoder.decode(new byte[]{}, "");
        adflyDayTimeKey = StringDecoder.decode(new byte[]{}, "");
        adflyVideoCountKey = StringDecoder.decode(new byte[]{}, "");
    }

    public static Class activityClass = null;

    /**
     * Stores the activity first and then its runtime class. With a null activity, currentActivity
     * becomes null and then getClass throws NullPointerException, leaving activityClass unchanged.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        activityClass = activity.getClass();
    }

    /**
     * One Gson built with default settings, shared by every caller of this field.
     */
    public static Gson gson = new GsonBuilder().create();

    /**
     * Replaces any previously registered listener; only one is held at a time.
     */
    public static void setListener(ResultCallback resultCallback) {
        listener = resultCallback;
    }

}
