/*
 * Returns the device model name exactly as Build.MODEL reports it.
 */
package com.gallarel.utils;

import android.os.Build;

public class SystemUtil {

    /**
     * Device model, e.g. "Pixel 7".
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
