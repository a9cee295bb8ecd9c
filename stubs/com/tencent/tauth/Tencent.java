// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth): a plain stand-in for the QQ service,
// written for this project. Sharing needs the QQ app, which is never installed here, so every share
// ends in onError, as the real SDK does without QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** QQ entry point for one app id. */
public class Tencent {

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /**
     * Each call makes a new instance in this stub, while the real SDK keeps one static instance
     * and returns it again for the same app id.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context == null ? null : context.getApplicationContext());
    }

    public String getAppId() {
        return appId;
    }

    /** Answers onError(-1, "QQ is not installed") on the main Looper. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ is not installed",
                        "no QQ app on this device to share through"));
            }
        });
    }
}
