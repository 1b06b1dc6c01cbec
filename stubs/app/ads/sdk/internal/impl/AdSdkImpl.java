// Stand-in for the ad exchange SDK's AdSdkImpl: no exchange can be reached here, so every load answers no fill,
// the bid token is empty and no request data is built.
package app.ads.sdk.internal.impl;

import java.util.Map;

import org.json.JSONObject;

import ads.AdError;
import ads.AdRequestData;
import ads.AdSdk;
import ads.BannerLoadListener;
import ads.InterstitialLoadListener;
import ads.RewardedLoadListener;
import ads.TokenReceiver;

public class AdSdkImpl extends AdSdk {
    private boolean muted;

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public String getBidToken(TokenReceiver callback) {
        if (callback != null) callback.onSignalReady("");
        return "";
    }

    @Override
    public void loadBanner(String adUnitId, JSONObject bid, Map<String, String> targetingParams, BannerLoadListener loadListener) {
        if (loadListener != null) loadListener.onAdFailed(AdError.NO_FILL);
    }

    @Override
    public void loadInterstitial(String adUnitId, JSONObject bid, Map<String, String> targetingParams, InterstitialLoadListener loadListener) {
        if (loadListener != null) loadListener.onAdFailed(AdError.NO_FILL);
    }

    @Override
    public void loadRewarded(String adUnitId, JSONObject bid, Map<String, String> targetingParams, RewardedLoadListener loadListener) {
        if (loadListener != null) loadListener.onAdFailed(AdError.NO_FILL);
    }

    @Override
    public AdRequestData createRequestData(String adUnitId) {
        return null;
    }

    @Override
    public AdRequestData getDefaultRequestData() {
        return null;
    }
}
