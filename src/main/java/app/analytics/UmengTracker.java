/*
 * Sets up Umeng analytics and reports errors to it. init configures UMConfigure with the token and
 * passes the device locale string as the channel. It also turns on encryption and enables SDK
 * logging only in debug builds. It then initialises AnalyticsTracker, writes 0 to a stored int and
 * logs a startup event map. reportError suppresses repeats by keeping the hash of the last
 * reported text in preferences, and onResume and onPause forward activity lifecycle calls to
 * MobclickAgent.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import app.core.AnalyticsTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import app.core.AppContext;
import app.core.AppInfo;
import util.AppUtils;
import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class UmengTracker{
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void init(Application application, String token){
        boolean debug = AppInfo.isDebug(application);
        AppContext.init(application);
        if(token != null) {
            String channel = null;
            // Each link is null-checked; a missing or empty locale passes null as the channel,
            // while a locale such as en_US passes "en_US".
            if (application.getResources() != null && application.getResources().getConfiguration() != null && application.getResources().getConfiguration().locale != null) {
                channel = application.getResources().getConfiguration().locale.toString();
            }
            UMConfigure.init(application, token, TextUtils.isEmpty(channel) ? null : channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setEncryptEnabled(true);
            UMConfigure.setLogEnabled(debug);
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }

        // AnalyticsTracker and the stored int are set up even when the token is null and Umeng was
        // not configured.
        AnalyticsTracker.init(application);
        AppUtils.putInt(application, StringDecoder.decode(new byte[]{}, ""), 0);

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        final Map<String, Object> params = new HashMap<String, Object>(){
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        AnalyticsTracker.logEventMap(StringDecoder.decode(new byte[]{}, ""), params);
    }

    /**
     * Hashes the device info string plus the message and compares it with the last stored hash, so
     * the same error sent twice in a row is reported once; only msg itself goes to Umeng.
     */
    public static void reportError(final String msg){
        try {
            // AppContext must already be initialised by init; any failure here is caught and only
            // printed.
            String info = AppInfo.getInfoString(AppContext.getContext())+msg;
            int last = AppUtils.getInt(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0);
            int hash = info.hashCode();
            if(hash != last) {
                MobclickAgent.reportError(AppContext.getContext(), msg);
                AppUtils.putInt(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), hash);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
