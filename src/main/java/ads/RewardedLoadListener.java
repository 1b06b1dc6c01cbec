/*
 * AdListener2 fixed to RewardedAd, used for loadRewarded results.
 */
package ads;

public interface RewardedLoadListener extends AdListener2<RewardedAd> {}
