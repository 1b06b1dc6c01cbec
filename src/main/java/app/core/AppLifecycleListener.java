package app.core;

import app.event.AnalyticsEvent;

public interface AppLifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

    void report(String method, AnalyticsEvent event, boolean immediately);

    /**
     * Turns the upload of events on or off.
     */
    void setEnabled(boolean enabled);

    void onPause();

    void onResume();
}
