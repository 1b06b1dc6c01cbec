/*
 * A fullscreen ad shown over an Activity, with its listener type chosen per format.
 */
package ads;

import android.app.Activity;

public interface FullscreenAd<T extends FullscreenAdListener> extends Ad {

    boolean isAvailable();
    void show(Activity activity, T adListener);
}
