// Stand-in for AutoLayout's config.AutoLayoutConifg (sic, com.zhy.autolayout): only the members this
// app calls, written for this project.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Holds the design size (manifest meta-data design_width / design_height, in px of the design
 * drawing) and the screen size that AutoUtils scales between.
 */
public class AutoLayoutConifg {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;
    private boolean useDeviceSize;
    private boolean initialized;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Measure the whole display (with system bars) instead of the app's usable area. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    /**
     * Reads the design size from the manifest and the screen size from the display.
     *
     * @throws RuntimeException when the manifest has no design_width / design_height meta-data
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle metaData = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // handled below
        }
        int designWidth = metaData == null ? 0 : metaData.getInt(KEY_DESIGN_WIDTH, 0);
        int designHeight = metaData == null ? 0 : metaData.getInt(KEY_DESIGN_HEIGHT, 0);
        if (designWidth <= 0 || designHeight <= 0) {
            throw new RuntimeException("you must set " + KEY_DESIGN_WIDTH + " and " + KEY_DESIGN_HEIGHT
                    + " in your manifest file.");
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null && useDeviceSize) {
            display.getRealMetrics(metrics);
        } else if (display != null) {
            display.getMetrics(metrics);
        } else {
            metrics = app.getResources().getDisplayMetrics();
        }
        mDesignWidth = designWidth;
        mDesignHeight = designHeight;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }
}
