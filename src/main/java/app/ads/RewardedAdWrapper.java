/*
 * Wraps an AppLovin MAX rewarded ad and keeps one wrapper per ad unit id in a static map, so
 * repeated getOrCreate calls with the same id return the same object and its listeners. The
 * constructor installs a fixed SDK listener and a fixed revenue listener. Both forward each event
 * to the app's listeners when these are set, and pass reward, display, hide, click and revenue
 * events to AdLogger. Because the wrapper is shared, setting a listener replaces the one that any
 * earlier caller set for that id.
 */
package app.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper {
    private MaxRewardedAd rewardedAd;

    private MaxRewardedAdListener rewardedListener;

    private MaxAdRevenueListener revenueListener;

    /**
     * Keyed by ad unit id. Entries are never removed in this class, so each wrapper, along with
     * the Activity it was built with, stays referenced for the life of the process.
     */
    private static final Map<String, RewardedAdWrapper> cache = new HashMap<>();

    /**
     * Example: getOrCreate("A", a1) builds and stores a wrapper, and a later getOrCreate("A", a2)
     * returns that same wrapper and ignores a2. The map is not synchronized.
     */
    public static RewardedAdWrapper getOrCreate(String id, Activity activity) {
        RewardedAdWrapper result = cache.get(id);
        if (result != null) {
            return result;
        }

        result = new RewardedAdWrapper(id, activity);
        cache.put(id, result);
        return result;
    }

    /**
     * Private, so instances come only from getOrCreate and are always stored in the cache.
     */
    private RewardedAdWrapper(String id, Activity activity) {
        // Obtained through the SDK's getInstance factory, unlike the constructors used by the
        // other two wrappers.
        rewardedAd = MaxRewardedAd.getInstance(id, activity);

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoStarted(maxAd);
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onRewardedVideoCompleted(maxAd);
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (rewardedListener != null) {
                    rewardedListener.onUserRewarded(maxAd, maxReward);
                }

                // AdLogger receives the ad here, not the MaxReward, and logs it after the app
                // listener has handled the reward.
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayed(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdHidden(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(maxAd);
                }

                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (rewardedListener != null) {
                    rewardedListener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                AdLogger.logAd(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), maxAd);
            }
        });
    }

    /**
     * Because the wrapper is shared per id, this replaces the listener for every holder of it, not
     * just the caller.
     */
    public void setListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    /**
     * Loading, readiness and showing all delegate directly to the shared SDK instance for this ad
     * unit.
     */
    public void loadAd() {
        rewardedAd.loadAd();
    }
}
