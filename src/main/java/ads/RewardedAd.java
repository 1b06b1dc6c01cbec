/*
 * FullscreenAd whose show takes a RewardedAdListener; it adds no members.
 */
package ads;

public interface RewardedAd extends FullscreenAd<RewardedAdListener> {

}
