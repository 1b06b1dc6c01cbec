/*
 * Fullscreen callbacks plus onReward, signalled when the reward is earned.
 */
package ads;

public interface RewardedAdListener extends FullscreenAdListener {

    void onReward();

}
