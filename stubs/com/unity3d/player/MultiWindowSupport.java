// Stand-in for Unity's MultiWindowSupport: the stand-in player does not ask for a resizable window unless a test
// says so.
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    private static boolean allowResizableWindow;

    /** For tests: whether the player asks for a resizable (multi-window) window from now on. */
    public static void setAllowResizableWindowForTest(boolean allow) {
        allowResizableWindow = allow;
    }

    public static boolean getAllowResizableWindow(Activity activity) {
        return allowResizableWindow;
    }
}
