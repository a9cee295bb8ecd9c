// Stand-in for okhttputils 2.x OkHttpUtils (com.zhy.http.okhttp): only the members this app uses,
// written for this project as a thin layer over the served okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/** Entry point: holds the OkHttpClient every request goes through and starts form POSTs. */
public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Makes okHttpClient the client of all later requests. Unlike a first-call-wins singleton, a
     * later call replaces the client (each Application start sets its own).
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    /** The current instance, made with a default client when initClient has not been called. */
    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** Handler of the main Looper, where callbacks are delivered. */
    public Handler getDelivery() {
        return mDelivery;
    }

    /** Starts a form-encoded POST. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
