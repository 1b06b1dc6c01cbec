package app.core;

import app.event.AnalyticsEvent;

public interface AppLifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

    void report(String appKey, AnalyticsEvent event, boolean isUpload);

    /**
     * 设置调试模式
     */
    void setDebugMode(boolean debug);

    void onPause();

    void onResume();
}
