// Stand-in for Unity's UnityPlayer: an empty FrameLayout in place of the game's view. It keeps the activity it was
// made with in currentActivity as Unity does, logs each message the game would receive (tag "Unity"), logs pause,
// resume and low memory, and tells its lifecycle listener when it quits. It consumes no input: there is no game.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean quitted;

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(activity);
        currentActivity = activity;
        this.lifecycleEvents = lifecycleEvents;
    }

    public static void UnitySendMessage(String object, String method, String text) {
        // Only logs here, whereas Unity delivers the message to the named game object's method.
        Log.i("Unity", "UnitySendMessage(" + object + ", " + method + ", " + text + ")");
    }

    public void quit() {
        if (quitted) return;
        quitted = true;
        Log.i("Unity", "quit");
        if (lifecycleEvents != null) lifecycleEvents.onUnityPlayerQuitted();
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void lowMemory() {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Drops the event and returns false here, whereas Unity's player passes it to the engine.
     */
    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
