package ads2;

public interface AdEventListener {
    /**
     * 广告加载完成
     * @param adType
     */
    void onAdLoaded(final String adType);

    /**
     * 广告加载失败
     * @param adType
     */
    void onAdLoadFailed(final String adType);

    /**
     * 广告显示
     * @param adType
     */
    void onAdShow(final String adType);

    /**
     * 广告被点击
     * @param adType
     */
    void onAdClicked(final String adType);

    /**
     * 广告关闭播放，视频类广告用于奖励发放
     * @param adType AD
     */
    void onAdRewarded(final String adType);

    /**
     * 广告关闭
     */
    void onAdClosed(final String adType);

}
