// Stand-in for Unity's IUnityPlayerLifecycleEvents: the host activity's callbacks for the player's unload and quit.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
