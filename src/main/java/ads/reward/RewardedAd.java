/*
 * Wraps the shared RewardedAdManager singleton as a FrequencyCap ad unit and turns the manager's
 * adId-based callbacks into callbacks on this unit's listener. The constructor builds one
 * AdListener2 and keeps it in managerListener, and show registers that same object again before
 * playing, so the events of each show reach the instance that started it. Shows are counted
 * against the cap only when the manager reports onAdShow.
 */
package ads.reward;

import android.content.Context;

import ads4.AdListener2;
import ads4.RewardedAdManager;
import codec.StringDecoder;
import pacing.FrequencyCap;

/**
 * Rewarded video ad.
 */
public class RewardedAd extends FrequencyCap {
    /**
     * Kept so show can hand the same callback object back to the singleton manager.
     */
    private AdListener2 managerListener;

    public RewardedAd(Context context, String zoneId) {
        super(context, zoneId);
        setNetwork(StringDecoder.decode(new byte[] {}, ""));
        RewardedAdManager.getInstance().setListener(managerListener = new AdListener2() {
            @Override
            public void onAdLoaded(String adId) {
            }

            @Override
            public void onAdShow(String adId) {
                // The impression is counted before the listener hears of it, so the listener
                // already sees the updated count.
                recordImpression();
                if (getListener() != null) {
                    getListener().onAdShown(RewardedAd.this);
                }
            }

            @Override
            public void onAdRewarded(String adId) {
                if (getListener() != null) {
                    getListener().onAdRewarded(RewardedAd.this);
                }
            }

            // Load failures, like loads, are dropped and never reach this unit's listener.
            @Override
            public void onAdLoadFailed(String adId) {
            }

            @Override
            public void onAdClicked(String adId) {
                if (getListener() != null) {
                    getListener().onAdClicked(RewardedAd.this);
                }
            }

            @Override
            public void onAdClosed(String adId) {
                if (getListener() != null) {
                    getListener().onAdClosed(RewardedAd.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of the shared manager, and this instance's zone id is not passed.
        return RewardedAdManager.getInstance().hasRewardedVideo("");
    }

    @Override
    public void show(String tag) {
        setAdType(tag);
        // Registering again in case another instance has set its own listener on the singleton
        // since this one was built.
        RewardedAdManager.getInstance().setListener(managerListener);
        RewardedAdManager.getInstance().showRewardedVideo(tag);
    }
}
