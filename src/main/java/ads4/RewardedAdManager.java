/*
 * Keeps one process-wide rewarded ad on a single ad unit, loads it, relays the mediation SDK's
 * callbacks to an AdListener2 tagged with the current placement, and reloads after failures and
 * closes. setAdUnitId must be called before init, which builds the wrapper, attaches the SDK
 * listener and starts the first load. showRewardedVideo plays the ad only when hasRewardedVideo
 * finds it ready. Failed loads and displays retry on the app handler with a doubling delay, and a
 * successful load, display or close sets the retry counter back to zero.
 */
package ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.RewardedAdWrapper;
import codec.StringDecoder;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import app.core.AppContext;

public class RewardedAdManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final RewardedAdManager instance = new RewardedAdManager();

    private RewardedAdWrapper rewardedAd;

    private String adUnitId = "";
    private int retryAttempt = 0;
    /**
     * Epoch milliseconds of the last onAdDisplayed, or 0 while no ad is on screen;
     * hasRewardedVideo reads it to spot an ad that never reported being hidden.
     */
    private long shownAtMillis = 0;
    private AdListener2 listener = null;
    /**
     * Static and written only by showRewardedVideo, so every callback, load callbacks included,
     * reports the placement of the latest show, which is empty until the first show.
     */
    public static String currentPlacement = "";

    /**
     * Posted by scheduleRetry; while rewardedAd is null (init not run or returned early) it does
     * nothing.
     */
    private final Runnable loadRetryTask = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private RewardedAdManager() {

    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    public RewardedAdManager init(Activity activity) {
        // Without an id set through setAdUnitId beforehand, init returns before building anything,
        // rewardedAd stays null and hasRewardedVideo keeps returning false.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return instance;
        }

        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return instance;
        }

        rewardedAd = RewardedAdWrapper.getOrCreate(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                // A display failure schedules another load but sends no callback to the listener.
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                shownAtMillis = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Clearing the timestamp turns off the stale-ad check in hasRewardedVideo; the
                // next ad is requested at once instead of through the retry delay.
                shownAtMillis = 0;
                if (listener != null) {
                    listener.onAdClosed(currentPlacement);
                }
                resetRetry();

                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) {
                    listener.onAdRewarded(currentPlacement);
                }
            }
        });
        rewardedAd.loadAd();
        return this;
    }

    public boolean hasRewardedVideo(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // An ad shown more than 45 seconds ago and never hidden: load a new one
        if (shownAtMillis > 0 && System.currentTimeMillis() - shownAtMillis > 45 * 1000) {
            shownAtMillis = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    public void showRewardedVideo(String placement) {
        if (hasRewardedVideo(placement)) {
            currentPlacement = placement;
            rewardedAd.showAd(placement);
        }
    }

    public RewardedAdManager setListener(AdListener2 listener) {
        this.listener = listener;
        return instance;
    }

    public RewardedAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return instance;
    }

    private void scheduleRetry() {
        // Caps the exponent at 9, so the longest delay is 2^9 * 1000 = 512000 ms; the first three
        // failures in a row wait 1000, 2000 and 4000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delayMillis = (int) Math.pow(2.0, retryAttempt) * 1000;
        AppContext.getHandler().postDelayed(loadRetryTask, delayMillis);
        retryAttempt++;
    }

    private void resetRetry() {
        retryAttempt = 0;
    }

}
