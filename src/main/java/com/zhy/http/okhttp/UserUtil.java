/*
 * Keeps the login in private SharedPreferences and installs an OkHttp client whose interceptor
 * reads the token again on every request. Because of that, commitUser and clearCache take effect
 * on the next call without rebuilding the client. registerUserUtil must run first: until it does,
 * getUser returns an empty token, and commitUser and clearCache do nothing.
 */
package com.zhy.http.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the logged-in user (token and phone) in SharedPreferences and sets up the HTTP client so
 * that every request carries the stored token as header "token".
 */
public class UserUtil {
    private static final String SP_NAME = "UserUtil";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";

    private static Context context;
    private static SharedPreferences sp;

    /**
     * Call once from Application.onCreate.
     */
    public static void registerUserUtil(Context c) {
        // The application context is kept so that the static field never holds on to an Activity.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String token = getUser().getData();
                        // A request that already sets its own token header keeps it, and nothing
                        // is added when no token is stored.
                        if (token.length() > 0 && request.header(KEY_TOKEN) == null) {
                            request = request.newBuilder().header(KEY_TOKEN, token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        OkHttpUtils.initClient(client);
    }

    /**
     * Never null; getData() is "" when nobody is logged in.
     */
    public static User getUser() {
        User user = new User();
        if (sp == null) {
            user.setData("");
            return user;
        }
        user.setData(sp.getString(KEY_TOKEN, ""));
        // The phone has no default and is null when it was never stored.
        user.setPhone(sp.getString(KEY_PHONE, null));
        return user;
    }

    /**
     * Stores the token and phone of u; a null token is stored as "".
     */
    public static void commitUser(User u) {
        if (sp == null || u == null) {
            return;
        }
        // commit writes synchronously, so a request sent right after login already carries the new
        // token. A null phone passed to putString removes the key.
        sp.edit()
                .putString(KEY_TOKEN, u.getData() == null ? "" : u.getData())
                .putString(KEY_PHONE, u.getPhone())
                .commit();
    }

    public static void clearCache() {
        if (sp == null) {
            return;
        }
        // Afterwards getUser returns an empty token, so the interceptor stops adding the header.
        sp.edit().remove(KEY_TOKEN).remove(KEY_PHONE).commit();
    }
}
