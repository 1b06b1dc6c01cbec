// Stand-in for the NetOptCtrl network add-on: keeps the configuration it is given and logs lifecycle calls.
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class NetOptCtrl {
    private static final String TAG = "NetOptCtrl";
    private static final NetOptCtrl instance = new NetOptCtrl();
    private String configVersion;
    private String jsonValue;

    public static NetOptCtrl getInstance() {
        return instance;
    }

    public void init(Application app) {
        Log.v(TAG, "init");
    }

    public void setNetOptConfig(String configVersion, String jsonValue) {
        this.configVersion = configVersion;
        this.jsonValue = jsonValue;
    }

    /** Test hook: the two values last given to setNetOptConfig, null before any. */
    public String[] configForTest() {
        return configVersion == null ? null : new String[]{configVersion, jsonValue};
    }

    public void onActivityStarted(Activity activity) {
        Log.v(TAG, "started");
    }

    public void onActivityResumed(Activity activity) {
        Log.v(TAG, "resumed");
    }

    public void onActivityDestroyed(Activity activity) {
        Log.v(TAG, "destroyed");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "result " + requestCode);
    }
}
