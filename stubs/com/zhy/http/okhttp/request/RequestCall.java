// Stand-in for okhttputils 2.x request.RequestCall (com.zhy.http.okhttp): only the members this app
// uses, written for this project.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built form POST. execute sends it through OkHttpUtils' client: the body is parsed by
 * callback.parseNetworkResponse on okhttp's thread, and onResponse / onError then onAfter are
 * delivered on the main Looper. A non-2xx answer, a failed call or a parse exception go to onError.
 * Fields with a null key or value are left out of the form.
 */
public class RequestCall {

    private final String url;
    private final Map<String, String> params;
    private final int id = 0;
    private Call call;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public Request generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // okhttputils adds every entry, so a null key or value there ends in okhttp's
            // NullPointerException; this stub drops the field instead.
            if (entry.getKey() != null && entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(Callback callback) {
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Handler delivery = utils.getDelivery();
        final Request request = generateRequest();
        cb.onBefore(request, id);
        call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(delivery, cb, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(delivery, cb, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(delivery, cb, call,
                                new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final Object result = cb.parseNetworkResponse(response, id);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(result, id);
                            cb.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(delivery, cb, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private void sendFail(Handler delivery, final Callback cb, final Call call, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e, id);
                cb.onAfter(id);
            }
        });
    }
}
