// Stand-in for the Unity Ads SDK: only its version is asked for.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        // Returns a fixed string in this stub, whereas the Unity Ads SDK returns its own version.
        return "1.0.0-standin";
    }
}
