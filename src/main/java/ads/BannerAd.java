/*
 * A banner shown inside a ViewGroup that reports its size and its loaded and expanded state.
 */
package ads;

import android.view.ViewGroup;

public interface BannerAd extends Ad {

    int getAdWidth();
    int getAdHeight();
    void showIn(ViewGroup targetView, BannerInteractionListener interactionListener);
    boolean isExpanded();
    boolean isLoaded();
}
