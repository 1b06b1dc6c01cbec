// Stand-in for AppLovin MAX's MaxError: a message saying why an ad could not load or show.
package com.applovin.mediation;

public class MaxError {
    private final String info;

    public MaxError(String info) {
        this.info = info;
    }

    public String getAdLoadFailureInfo() {
        return info;
    }
}
