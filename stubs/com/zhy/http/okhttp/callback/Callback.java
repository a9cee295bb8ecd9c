// Stand-in for okhttputils 2.x callback.Callback (com.zhy.http.okhttp): only the members this app
// uses, written for this project.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer of a RequestCall. parseNetworkResponse runs on okhttp's thread; onBefore on the caller's
 * thread; onResponse, onError and onAfter on the main Looper.
 */
public abstract class Callback<T> {

    /** Before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** After onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Turns a 2xx response into the result handed to onResponse (background thread). */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The call failed, answered non-2xx, or parsing threw. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Used when execute is given no callback: ignores everything. */
    public static Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
