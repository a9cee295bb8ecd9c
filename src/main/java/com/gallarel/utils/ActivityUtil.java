/*
 * Static Android helpers used by screens: image loading through Glide, screen size lookups and
 * runtime permission checks. Both permission methods go through checkOrRequest, which counts the
 * granted permissions. When its rule fails, it asks the Activity that findActivity finds behind
 * the context. The user's answer arrives later in that Activity's onRequestPermissionsResult under
 * the request code, so a false return means "not granted yet" rather than "denied". Nothing is
 * kept between calls.
 */
package com.gallarel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ActivityUtil {

    /**
     * Request code of the location permission; MainActivity.onRequestPermissionsResult starts
     * locating on this code.
     */
    public static final int REQUEST_LOCATING = 2004;
    /**
     * Request code that getSDPermission passes with the storage permission request.
     */
    public static final int REQUEST_SD = 2005;

    /**
     * Loads an image into iv. url may be absolute ("http...") or a path relative to
     * UrlAddress.IMAGE_HOST; null or "" loads nothing. Nothing is loaded for a destroyed Activity.
     */
    public static void loadingImageViewUrl(Context context, ImageView iv, String url) {
        // Blank or missing input returns before any Glide call, so callers need no null checks of
        // their own.
        if (context == null || iv == null || url == null || url.trim().length() == 0) {
            return;
        }
        Activity activity = findActivity(context);
        // Activity.isDestroyed exists only from API 17, so older devices skip this test. Glide
        // refuses to start a load for a destroyed Activity.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        url = url.trim();
        // The url is trimmed first so leading spaces don't defeat the check. startsWith("http")
        // also matches "https" URLs; anything else is put into the IMAGE_HOST pattern with
        // String.format.
        String full = url.startsWith("http") ? url : String.format(UrlAddress.IMAGE_HOST, url);
        Glide.with(context).load(full).into(iv);
    }

    /**
     * Screen size in pixels: {width, height}.
     */
    public static float[] getScreenPixi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel counts are ints widened to float.
        return new float[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * true when location permission (fine or approximate) is granted; otherwise asks for it
     * (request code 2004, when context is an Activity) and returns false.
     */
    public static boolean getLocatingPermission(Context context) {
        // needAll is false, so either fine or coarse location is enough. When neither is held,
        // both are requested together.
        return checkOrRequest(context, REQUEST_LOCATING, false,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * true when external storage may be used; otherwise asks for it and returns false. From
     * Android 13 on there is no storage permission to ask for (apps targeting 33 are always
     * refused), so it counts as granted.
     */
    public static boolean getSDPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return checkOrRequest(context, REQUEST_SD, true,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * @param needAll true: every permission must be granted; false: any one of them is enough
     */
    private static boolean checkOrRequest(Context context, int requestCode, boolean needAll,
                                          String... permissions) {
        int grantedCount = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            }
        }
        // Example: storage with only READ granted gives grantedCount 1 of 2, which fails needAll.
        // Location with only COARSE granted gives 1 > 0 and passes.
        if (needAll ? grantedCount == permissions.length : grantedCount > 0) {
            return true;
        }
        // With an application or service context no Activity is found, so nothing is requested and
        // the caller just gets false.
        Activity activity = findActivity(context);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return false;
    }

    /**
     * The Activity behind context (unwrapping ContextWrappers), or null.
     */
    private static Activity findActivity(Context context) {
        // Walks the getBaseContext links. A null base ends the loop, because null is not a
        // ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper that returns itself as its base would loop forever without this check.
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }
}
