/*
 * FullscreenAd whose show takes an InterstitialAdListener; it adds no members.
 */
package ads;

public interface InterstitialAd extends FullscreenAd<InterstitialAdListener> {

}
