/*
 * Empty hooks for app start and for activity pause and resume, left for subclasses to override.
 */
package com.torveria.mmkinfe;

import android.app.Activity;

public class AppLifecycleModule {
    public void onAppInit(App app) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }
}
