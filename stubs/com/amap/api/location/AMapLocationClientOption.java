// Stand-in for the AMap SDK's AMapLocationClientOption: how an AMapLocationClient asks for fixes.
package com.amap.api.location;

public class AMapLocationClientOption {
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    // Only matters for a single fix, which no caller asks for; kept as set.
    boolean onceLocationLatest;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    /**
     * Hight_Accuracy (spelt as in the SDK) uses both the GPS and the network provider.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
