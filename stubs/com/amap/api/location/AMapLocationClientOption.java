// Stand-in for AMap location's AMapLocationClientOption (com.amap.api.location), part of a plain
// stand-in for the device's location fix: only the members this app calls, written for this project.
package com.amap.api.location;

/** How the location is taken. The stand-in keeps the values; they do not change its answer. */
public class AMapLocationClientOption {

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** Time between fixes in ms (the stand-in reports once per startLocation). */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }
}
