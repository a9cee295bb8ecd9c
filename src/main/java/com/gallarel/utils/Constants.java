/*
 * Stores the chosen city under "city" and "indexCity" in the application's SharedPreferences and
 * reads each back through a fallback chain; the user location and a one-way flag live only in
 * memory.
 */
package com.gallarel.utils;

import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.gallarel.APPlication;

public class Constants {

    public static String DEFAULT_CITY = "成都市";//默认选中的城市
    private static boolean isInitImdexLocation = false;//是否进入的是定位功能

    public static AMapLocation userLocation ;

    public static void setCity(String city) {
        SharedPreferences.Editor editor = APPlication.getInstance().sp.edit();
        editor.putString("city",city);
        editor.commit();
    }

    public static void setIndesLocationCity(String city){
        SharedPreferences.Editor editor = APPlication.getInstance().sp.edit();
        editor.putString("indexCity", city);
        editor.commit();
    }


    public static boolean isIsInitImdexLocation() {
        return isInitImdexLocation;
    }

    public static void setIsInitImdexLocation() {
        // Nothing shown sets the flag back to false, so it stays true until the process restarts.
        isInitImdexLocation = true;
    }

    public static String getCity(){
        // A stored value wins; with none, the fallback is the user location's city, or
        // DEFAULT_CITY while userLocation is null.
        return APPlication.getInstance().sp.getString("city",userLocation==null?DEFAULT_CITY:userLocation.getCity());
    }

    public static String getIndexLocatingCity(){
        // An unset "indexCity" resolves through getCity, so the chain is "indexCity", "city",
        // location city, DEFAULT_CITY.
        return APPlication.getInstance().sp.getString("indexCity",getCity());
    }
}
