/*
 * Read-only set of values an ad request is built from: device, network, app, user and targeting
 * fields, the allowed-code and error-code lists, and free-form extras. It also returns library
 * loader objects keyed by an ad type string. AdSdk.createRequestData and
 * AdSdk.getDefaultRequestData hand out implementations of it.
 */
package ads;

import java.util.List;

import org.json.JSONObject;

public interface AdRequestData {

    List<Integer> getAllowedCodes();

    boolean isTestMode();

    String getAdvertisingId();

    String getAppVersion();

    String getBundleId();

    com.fyber.inneractive.sdk.h.g_2 getBannerLoader(String adType);

    com.fyber.inneractive.sdk.f.b0.r_2 getRewardedLoader(String adType);

    String getCarrier();

    String getDeviceModel();

    int getHeight();

    String getIpAddress();

    List<String> getKeywords();

    String getMnc();

    String getMcc();

    String getOsVersion();

    String getLanguage();

    int getOrientation();

    String getSessionId();

    String getUserId();

    String getUserAgent();

    List<Integer> getErrorCodes();

    String getConnectionType();

    /**
     * This is a boxed Boolean, so callers must allow for null, unlike the int and boolean getters
     * here.
     */
    Boolean getCoppaFlag();

    List<String> getBlockedCategories();

    int getWidth();

    JSONObject getExtras();

}
