/*
 * Application subclass that, at process start, sets a StrictMode VM policy, stores itself in a
 * static singleton and configures AutoLayout to use the device size. It then opens a private
 * SharedPreferences file, registers with UserUtil, and creates and registers a WeChat API handle.
 * Other code reaches these shared objects through getInstance(), which returns null until onCreate
 * has run.
 */
package com.gallarel;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.http.okhttp.UserUtil;

public class APPlication extends Application {
    private static APPlication instance;
    public SharedPreferences sp;
    public static int pageSize = 20;
    public IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        instance = this;
        AutoLayoutConifg.getInstance().useDeviceSize();
        // The preferences file is named by getClass().getSimpleName(), so renaming this class
        // would switch to a new, empty file.
        sp = getSharedPreferences(getClass().getSimpleName(), MODE_PRIVATE);
        UserUtil.registerUserUtil(this);
        api= WXAPIFactory.createWXAPI(this,null);
        api.registerApp(APP_ID);
    }

    /**
     * Only builds a path string under external storage; the directory itself is not created here.
     */
    public static String getTempImagePath() {
        return Environment.getExternalStorageDirectory() + "/image_temp";
    }

    public static APPlication getInstance() {
        return instance;
    }
}
