/*
 * Owns one interstitial ad for the process through a singleton and forwards SDK events to an
 * AdListener2, tagged with the placement most recently passed to showInterstitialAd. Callers set
 * the unit ID and listener, then call init, which creates the wrapper and starts the first load;
 * without an ID init only logs. Each close triggers an immediate reload. Failed loads and displays
 * are retried on the AppContext handler with exponential backoff, which resets after a load,
 * display or close.
 */
package ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.InterstitialAdWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import app.core.AppContext;
import codec.StringDecoder;

import java.util.Date;

public class InterstitialAdManager {
    private static String TAG = "";
    /**
     * Static and public; it changes only when a show actually starts, and every callback reports
     * this value.
     */
    public static String currentPlacement = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    private InterstitialAdWrapper interstitialAd;

    /**
     * Stays 0 until the first display; after that it holds the epoch milliseconds of the latest
     * display or close.
     */
    private long lastShowTime = 0;
    private AdListener2 listener = null;
    private String adUnitId = "";//广告单元ID

    private InterstitialAdManager() {

    }

    public InterstitialAdManager init(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        // Each init call replaces the wrapper, and the callbacks read the field rather than a
        // captured copy, so they act on the newest one.
        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow(currentPlacement);
                }

                recordShowTime();
                resetRetry();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                resetRetry();

                // Reloading right after a close lets hasInterstitialAd report true again for the
                // next placement.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdClosed(currentPlacement);
                }

                // Recorded again on close, so lastShowTime ends on the close time rather than the
                // display time.
                recordShowTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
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
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetry();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                scheduleRetry();
            }
        });
        interstitialAd.loadAd();

        return this;
    }

    /**
     * True only when a wrapper exists and reports ready; the placement does not affect the answer.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    /**
     * When no ad is ready nothing happens, and currentPlacement keeps its previous value.
     */
    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            currentPlacement = placement;
            interstitialAd.showAd(placement);
        }
    }

    //获取上次展示的时间
    public long getLastShowTime() {
        return lastShowTime;
    }

    //记录展示时间
    public void recordShowTime() {
        lastShowTime = new Date().getTime();
    }

    public InterstitialAdManager setListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    //重试加载广告任务
    private final Runnable retryLoadTask = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };
    //重试次数
    private int retryAttempt = 0;

    //按指数退避延迟重试加载广告
    private void scheduleRetry() {
        // The cap keeps the delay at 2^9 s: attempts give 1 s, 2 s, 4 s, up to 512 000 ms. Later
        // failures stay at 512 s because the counter is clamped to 9 before each use, even after
        // being incremented to 10.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        long delayMillis = (long) Math.pow(2, retryAttempt) * 1000;

        AppContext.getHandler().postDelayed(retryLoadTask, delayMillis);
        retryAttempt++;
    }

    //重置状态
    private void resetRetry() {
        // Called after a successful load, display or close, so the next failure waits only 1 s
        // again.
        retryAttempt = 0;
    }
}
