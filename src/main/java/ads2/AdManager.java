/*
 * Wraps the AppsFlyerLib ad SDK singleton for rewarded video, interstitial and banner ads, and
 * keeps show counters that are stored through AppUtils. init hands the SDK the activity and
 * container, then registers one forwarding listener per ad kind. Each forwarder reports show and
 * click events to MobclickAgent, then passes the callback on to whichever app listener is set at
 * that moment. The has and show methods call straight through to the SDK. Counters, the day check
 * and listeners live in one shared instance, so all callers see the same state.
 */
package ads2;

import android.app.Activity;
import android.view.ViewGroup;

import util.AppUtils;

import com.appsflyer.independent.AppsFlyerLib;
import com.torveria.mmkinfe.App;
import com.umeng.analytics.MobclickAgent;

import codec.StringDecoder;

/**
 * 广告统一管理类
 */
public class AdManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, so counters and listeners are shared across the app.
     */
    private static final AdManager instance = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance(){
        return instance;
    }

    /**
     * App-side listeners, one per ad kind. They are read when each SDK callback fires, so setting
     * or replacing one takes effect on the next event, and while one is null its callbacks are
     * dropped after any reporting.
     */
    private AdEventListener bannerAdListener = null;
    private AdEventListener interstitialAdListener = null;
    private AdEventListener videoAdListener = null;

    private String pendingPlacement = "";

    //会话广告展示次数
    private int sessionShowCount = 0;


    //每天广告展示次数
    private int dailyShowCount = 0;

    //判断是否广告的最大展示次数
    private boolean isUnderDailyLimit() {
        // True for counts 0 through 4; once recordDailyShow has raised the count to 5 this returns
        // false.
        return dailyShowCount < 5;
    }

    //判断是否新的一天
    private boolean isNewDay() {
        // Reads the stored time in epoch milliseconds, defaulting to 0 when nothing is saved, and
        // compares it with now by whole UTC day number.
        long lastDayTotal = AppUtils.getLong(App.instance, StringDecoder.decode(new byte[]{}, ""), 0);
        long newDayTotal = System.currentTimeMillis();
        // Integer division by 86,400,000 ms gives the day number: 90,000,000 ms falls on day 1 and
        // 172,800,000 ms on day 2, so two times on the same UTC calendar day give equal numbers
        // however many hours apart they are.
        long lastDay = lastDayTotal / (1000*60*60*24);
        long newDay = newDayTotal / (1000*60*60*24);

        // The current time is stored when the day changes, so a second call on the same day
        // returns false and only the first caller each day sees true.
        if(lastDay != newDay){
            //新的一天
            AppUtils.putLong(App.instance, StringDecoder.decode(new byte[]{}, ""), newDayTotal);
            return true;
        }
        return false;
    }

    private void incrementSessionCount(){
        // Only the video show callback calls this; interstitial and banner shows leave the session
        // count unchanged.
        sessionShowCount++;
    }

    private void recordDailyShow(){
        // Each recorded daily show starts a fresh session count, then the new daily total is
        // written to storage so it outlives the process.
        sessionShowCount = 0;//重置会话次数
        dailyShowCount++;
        AppUtils.putInt(App.instance, StringDecoder.decode(new byte[]{}, ""), dailyShowCount);
    }


    /**
     * 初始化
     */
    public void init(Activity activity, ViewGroup container){
        // The SDK gets the activity and container first, then the three forwarders are installed,
        // so callbacks from here on pass through this class.
        AppsFlyerLib.getInstance().init(activity, container);
        initVideoListener(activity);
        initInterstitialListener(activity);
        initBannerListener(activity, container);
    }

    /*
    视频广告相关
     */

    /**
     * 视频广告是否存在
     */
    public boolean hasRewardedVideo(String placement){
        // The answer comes from the SDK for the given placement; showRewardedVideo makes no such
        // check of its own, so callers check here first.
        return AppsFlyerLib.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement){
        AppsFlyerLib.getInstance().showRewardedVideo(placement);
    }

    /**
     * 是否含有插屏广告
     * @param placement
     * @return
     */
    public boolean hasInterstitialAd(String placement){
        return AppsFlyerLib.getInstance().hasInterstitialAd(placement);
    }

    /**
     * 展示插屏广告
     * @param placement
     */
    public void showInterstitialAd(String placement){
        AppsFlyerLib.getInstance().showInterstitialAd(placement);
    }

    /**
     * 展示banner广告
     * @param placement
     */
    public void showBannerAd(int placement){
        // Banner placements are ints here, unlike the String placements used for video and
        // interstitial.
        AppsFlyerLib.getInstance().showBannerAd(placement);
    }


    public void hideBannerAd(){
        AppsFlyerLib.getInstance().hideBannerAd();
    }

    /**
     * 设置广告监听
     * @param bannerAdListener
     */
    public void setBannerAdListener(AdEventListener bannerAdListener){
        this.bannerAdListener = bannerAdListener;
    }

    public void setInterstitialAdListener(AdEventListener interstitialAdListener){
        this.interstitialAdListener = interstitialAdListener;
    }

    public void setVideoAdListener(AdEventListener videoAdListener){
        this.videoAdListener = videoAdListener;
    }

    private void initVideoListener(Activity activity) {
        // Forwards video callbacks; show and click are counted or reported before forwarding, so
        // analytics run even when no app listener is set.
        AppsFlyerLib.getInstance().setVideoAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adType) {
                //广告加载完成
                if(videoAdListener != null){
                    videoAdListener.onAdLoaded(adType);
                }
            }

            @Override
            public void onAdLoadFailed(String adType) {
                //广告加载失败
                if(videoAdListener != null){
                    videoAdListener.onAdLoadFailed(adType);
                }
            }

            // The session count is raised and the show reported before the app listener runs.
            @Override
            public void onAdShow(String adType) {
                //记录展示次数
                incrementSessionCount();
                //上报广告展示
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                if(videoAdListener != null){
                    videoAdListener.onAdShow(adType);
                }
            }

            @Override
            public void onAdClicked(String adType) {
                //用户点击
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                if(videoAdListener != null){
                    videoAdListener.onAdClicked(adType);
                }
            }

            // Rewarded is passed on with no report; the app listener is where a reward would be
            // granted.
            @Override
            public void onAdRewarded(String adType) {
                if(videoAdListener != null){
                    videoAdListener.onAdRewarded(adType);
                }
            }

            @Override
            public void onAdClosed(String adType) {
                if(videoAdListener != null){
                    videoAdListener.onAdClosed(adType);
                }
            }
        });
    }

    private void initInterstitialListener(Activity activity) {
        // Same forwarding as for video, except a show only reports and does not touch the session
        // count.
        AppsFlyerLib.getInstance().setInterstitialAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adType) {
                //广告加载完成
                if(interstitialAdListener != null){
                    interstitialAdListener.onAdLoaded(adType);
                }
            }

            @Override
            public void onAdLoadFailed(String adType) {
                //广告加载失败
                if(interstitialAdListener != null){
                    interstitialAdListener.onAdLoadFailed(adType);
                }
            }

            @Override
            public void onAdShow(String adType) {
                //上报广告展示
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                if(interstitialAdListener != null){
                    interstitialAdListener.onAdShow(adType);
                }
            }

            @Override
            public void onAdClicked(String adType) {
                //用户点击
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                if(interstitialAdListener != null){
                    interstitialAdListener.onAdClicked(adType);
                }
            }

            @Override
            public void onAdRewarded(String adType) {

                if(interstitialAdListener != null){
                    interstitialAdListener.onAdRewarded(adType);
                }
            }

            @Override
            public void onAdClosed(String adType) {

                if(interstitialAdListener != null){
                    interstitialAdListener.onAdClosed(adType);
                }
            }
        });
    }

    private void initBannerListener(Activity activity, ViewGroup container) {
        // Banner forwarding mirrors the interstitial one: show and click are reported, the other
        // callbacks only pass through.
        AppsFlyerLib.getInstance().setBannerAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adType) {
                //广告加载完成
                if(bannerAdListener != null){
                    bannerAdListener.onAdLoaded(adType);
                }
            }

            @Override
            public void onAdLoadFailed(String adType) {
                //广告加载失败
                if(bannerAdListener != null){
                    bannerAdListener.onAdLoadFailed(adType);
                }
            }

            @Override
            public void onAdShow(String adType) {
                //上报广告展示
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                if(bannerAdListener != null){
                    bannerAdListener.onAdShow(adType);
                }
            }

            @Override
            public void onAdClicked(String adType) {
                //用户点击
                reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                if(bannerAdListener != null){
                    bannerAdListener.onAdClicked(adType);
                }
            }

            @Override
            public void onAdRewarded(String adType) {

                if(bannerAdListener != null){
                    bannerAdListener.onAdRewarded(adType);
                }
            }

            @Override
            public void onAdClosed(String adType) {

                if(bannerAdListener != null){
                    bannerAdListener.onAdClosed(adType);
                }
            }
        });
    }

    /**
     * 上报广告事件到统计系统
     * @param adType
     * @param event
     * @param level
     */
    private void reportAdEvent(final String adType, final String event, final String level) {
        // Builds the event ID by joining adType, a separator and event, and sends level as the
        // event's value, using the application instance as context.
        MobclickAgent.onEvent(App.instance, adType+StringDecoder.decode(new byte[]{}, "")+event, level);
    }

}
