/*
 * AdListener2 fixed to InterstitialAd, used for loadInterstitial results.
 */
package ads;

public interface InterstitialLoadListener extends AdListener2<InterstitialAd> {
}
