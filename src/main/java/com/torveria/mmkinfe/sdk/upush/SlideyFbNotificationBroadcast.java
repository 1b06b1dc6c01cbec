/*
 * Handles notification action broadcasts. It reads a data string and an action code from intent
 * extras, under keys decoded once when the class loads. A click records an analytics event when an
 * activity is current, logs, then launches the configured activity with the data. A dismiss only
 * logs, and any other code is ignored.
 */
package com.torveria.mmkinfe.sdk.upush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.json.AppGlobals;
import app.util.AnalyticsTimer;
import app.util.Logger;
import codec.StringDecoder;

public class SlideyFbNotificationBroadcast extends BroadcastReceiver {

    /**
     * Public so the code that builds the intents can use the same extra keys. They are set in the
     * static block below.
     */
    public static String actionTypeKey = "";
    public static String dataKey  = "";

    static {
        actionTypeKey = StringDecoder.decode(new byte[]{}, "");
        dataKey = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Used when the action extra is absent.
     */
    public final static int NO_ACTION = -1;
    public final static int ACTION_CLICK = 10;
    public final static int ACTION_DISMISS = 11;

    public SlideyFbNotificationBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Default data, kept when the intent has no data extra.
        String data = StringDecoder.decode(new byte[]{}, "");
        if(intent.hasExtra(dataKey)){
            data = intent.getStringExtra(dataKey);
        }

        int actionType = NO_ACTION;
        if(intent.hasExtra(actionTypeKey)) {
            actionType = intent.getIntExtra(actionTypeKey, NO_ACTION);
        }

        // Codes other than 10 and 11, including NO_ACTION, fall through without doing anything.
        switch (actionType){
            case ACTION_CLICK: {

                // The analytics event needs a current activity. The launch below happens either
                // way.
                if(AppGlobals.currentActivity != null){
                    AnalyticsTimer.onEvent(AppGlobals.currentActivity, StringDecoder.decode(new byte[]{}, ""), data);
                }

                Logger.d(StringDecoder.decode(new byte[]{}, ""));
                launchActivity(context, data);

            }break;

            case ACTION_DISMISS: {

                Logger.d(StringDecoder.decode(new byte[]{}, ""));

            }break;
        }
    }

    private void launchActivity(Context context, String data){

        // Nothing is started when no activity class has been set. The data extra is added only
        // when the data is non-empty.
        if(AppGlobals.activityClass != null){
            Intent startLaunch =  new Intent (context, AppGlobals.activityClass);
            if(!TextUtils.isEmpty(data)){
                startLaunch.putExtra(StringDecoder.decode(new byte[]{}, ""), data);
            }

            // Launching from a receiver needs a new task; bring an existing one to front
            startLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            context.startActivity(startLaunch);
        }
    }
}
