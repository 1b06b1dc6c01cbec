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
    private AdListener2 managerListener;

    public RewardedAd(Context context, String zoneId) {
        super(context, zoneId);
        setNetwork(StringDecoder.decode(new byte[] {}, ""));
        RewardedAdManager.getInstance().setListener(managerListener = new AdListener2() {
            @Override
            public void onAdLoaded(String s) {
            }

            @Override
            public void onAdShow(String s) {
                recordImpression();
                if (getListener() != null) {
                    getListener().onAdLoaded(RewardedAd.this);
                }
            }

            @Override
            public void onAdRewarded(String s) {
                if (getListener() != null) {
                    getListener().onAdShown(RewardedAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(String s) {
            }

            @Override
            public void onAdClicked(String s) {
                if (getListener() != null) {
                    getListener().onAdClicked(RewardedAd.this);
                }
            }

            @Override
            public void onAdClosed(String s) {
                if (getListener() != null) {
                    getListener().onAdClosed(RewardedAd.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return RewardedAdManager.getInstance().hasRewardedVideo("");
    }

    @Override
    public void show(String tag) {
        setAdType(tag);
        RewardedAdManager.getInstance().setListener(managerListener);
        RewardedAdManager.getInstance().showRewardedVideo(tag);
    }
}
