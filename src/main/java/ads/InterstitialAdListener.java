/*
 * Interstitial show callbacks, identical to FullscreenAdListener with nothing added.
 */
package ads;

public interface InterstitialAdListener extends FullscreenAdListener {
}
