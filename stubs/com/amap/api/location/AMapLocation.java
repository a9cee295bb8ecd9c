// Stand-in for AMap location's AMapLocation (com.amap.api.location), part of a plain stand-in for the
// device's location fix: only the members this app calls, written for this project.
package com.amap.api.location;

import android.location.Location;

/** A location result: a position with its city and province, or an error code and text. */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had (the real SDK's code for "no usable positioning source"). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String city = "";
    private String province = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", lat=" + getLatitude()
                + ", lng=" + getLongitude() + ", province=" + province + ", city=" + city + "}";
    }
}
