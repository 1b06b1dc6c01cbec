// Stand-in for AppLovin MAX's MaxAd: the ad the stand-in fills, served by AppLovin itself with no revenue.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    /**
     * Always 0, unlike the library's estimated revenue.
     */
    public double getRevenue() {
        return 0;
    }
}
