/*
 * Manages one banner ad through a process-wide singleton. Callers set the unit ID and listener,
 * then call init with an Activity and an optional container, which loads the banner and sizes it
 * to the screen width. showBannerAd attaches the view at the bottom of the container or the
 * Activity content and starts auto-refresh. hideBannerAd recycles the wrapper and calls loadAd
 * again while an Activity is set. SDK callbacks go to the AdListener2 with an empty placement.
 */
package ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ads.BannerAdWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import codec.StringDecoder;

public class BannerAdManager {
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set only by init; isAvailable treats a null value as not ready, so show and hide do nothing
     * with the view before init.
     */
    private Activity activity = null;
    private ViewGroup containerView = null;
    private AdListener2 listener = null;
    /**
     * Must be set through setAdUnitId before init, because loadAd logs and returns while this is
     * empty.
     */
    private String adUnitId = "";//广告单元ID

    /**
     * Set by the load-failure callback and read by showBannerAd, which then hides instead of
     * attaching.
     */
    private boolean loadFailed = false;//广告加载失败标记

    private BannerAdManager() {

    }

    /**
     * Static and never set back to null here, so once created the same wrapper is reused by every
     * later loadAd call.
     */
    private static BannerAdWrapper bannerAd;
    private int width;
    private int height;

    public void init(Activity activity, ViewGroup containerView) {
        this.activity = activity;
        this.containerView = containerView;

        loadAd();//加载广告

        // Banner size follows the screen width with a 6.4 ratio, truncated by the cast: for
        // example, 1080 px gives 1080 / 6.4 = 168.75, so the height is 168 px.
        width =activity.getResources().getDisplayMetrics().widthPixels;
        height=(int)((float)width/6.4f);
    }

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // A second decoded value is also rejected with a log, so only IDs that differ from it
        // reach the load.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Cleared before the existing-wrapper check, so a repeated call resets an earlier failure
        // even when no new load starts.
        loadFailed = false;

        // An existing wrapper is kept as is, and no new load request is made.
        if (bannerAd != null)
            return;

        bannerAd = new BannerAdWrapper(adUnitId, activity);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClosed("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Makes the next showBannerAd call hideBannerAd instead of attaching an empty
                // view.
                loadFailed = true;

                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());

                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            // Display failures, expand and collapse events are not forwarded to the listener.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        bannerAd.loadAd();
    }

    private boolean isAvailable() {
        return activity != null;
    }

    public void showBannerAd(int currentVisibility) {
        // After a failed load, hiding recycles the wrapper and gives loadAd a chance to clear the
        // flag.
        if (loadFailed) {
            hideBannerAd();
            return;
        }

        if (bannerAd == null || !isAvailable())
            return;

        // A view that already has a parent is left in place; adding it a second time would make
        // Android throw IllegalStateException.
        if (bannerAd.getView().getParent() != null)
            return;

        if (containerView != null) {//显示在指定容器上
            // In a FrameLayout, bottom gravity pins the banner to the container's lower edge.
            if (containerView instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                containerView.addView(bannerAd.getView(), layoutParams);
            } else if (containerView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerView.addView(bannerAd.getView(), layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                activity.addContentView(bannerAd.getView(), layoutParams);
            }

        } else {//默认显示在activity底部
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.bottomMargin = 0;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            activity.addContentView(bannerAd.getView(), layoutParams);
        }

        // Refresh starts only after the view is attached, so a banner rejected by the early
        // returns never refreshes.
        bannerAd.startAutoRefresh();
    }

    public void hideBannerAd() {
        if (bannerAd != null) {
            bannerAd.recycle();
        }

        if (isAvailable()) {//如果activity可用,尝试再次加载广告
            loadAd();
        }
    }

    /**
     * Returns this so setup calls can be chained before init.
     */
    public BannerAdManager setListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    public BannerAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
}
