// Stand-in for AMap location's AMapLocationListener (com.amap.api.location), part of a plain stand-in
// for the device's location fix: written for this project.
package com.amap.api.location;

/** Receives each location result (a fix, or an error with getErrorCode() != 0). */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
