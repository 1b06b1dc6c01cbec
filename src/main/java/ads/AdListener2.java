/*
 * Load callback typed to the ad kind: it delivers either the loaded ad or an AdError.
 */
package ads;

public interface AdListener2<T extends Ad> {

    void onAdLoaded(T ad);

    void onAdFailed(AdError error);
}
