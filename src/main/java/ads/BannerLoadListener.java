/*
 * AdListener2 fixed to BannerAd, so onAdLoaded receives a banner.
 */
package ads;

public interface BannerLoadListener extends AdListener2<BannerAd> {}
