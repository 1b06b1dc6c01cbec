// Stand-in for Unity's MultiWindowSupport: the stand-in player never asks for a resizable window.
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    public static boolean getAllowResizableWindow(Activity activity) {
        return false;
    }
}
