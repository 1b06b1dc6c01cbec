// Stand-in for the AdColony SDK: only its version is asked for.
package com.adcolony.sdk;

public class AdColony {
    public static String getSDKVersion() {
        return "1.0.0-standin";
    }
}
