/*
 * Reads the installed app's own version code through PackageManager and returns it as text,
 * falling back to "1" when the lookup fails.
 */
package com.gallarel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Versions {

    /**
     * The app's versionCode as a numeric string; "1" when it cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long code;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode keeps versionCodeMajor in the upper 32 bits. The mask keeps
                // only the versionCode part, read as an unsigned number.
                code = info.getLongVersionCode() & 0xffffffffL;
            } else {
                code = info.versionCode;
            }
            return String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            return "1";
        } catch (RuntimeException e) {
            return "1";
        }
    }
}
