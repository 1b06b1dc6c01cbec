/*
 * Callback contract that a session tracker uses to announce session starts and pauses, report
 * heartbeats, per-activity display times and session ends, and forward activity pause and resume
 * events.
 */
package app.session;

import android.app.Activity;

public interface SessionListener {
    void onSessionStart();

    void onPauseDone();

    void reportHeartbeat(String sessionId, long sessionBegin, long start, long length);

    void reportActivity(String sessionId, long sessionBegin, String name, long start, long length);

    void reportSessionEnd(String sessionId, long sessionBegin, long length);

    void onActivityPaused(Activity activity);
    void onActivityResumed(Activity activity);
}
