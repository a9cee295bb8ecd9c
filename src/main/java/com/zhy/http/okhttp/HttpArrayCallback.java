/*
 * Adapts OkHttp's string callback to a JSON envelope: parseNetworkResponse reads the body as text,
 * then onResponse decodes it first as BaseBean to read the status code and, on 200, again as the
 * subclass's type argument T. Results leave through the abstract onSuccess/onFail pair and the
 * optional onResponse(String) hook. The hosting screen, reached by casting the context to
 * BasicsActivityInter, shows and hides the loading indicator, prompts and logout. Transport
 * failures and unreadable bodies both end in onError, reported as code 500.
 */
package com.zhy.http.okhttp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.inter.BasicsActivityInter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 数组数据回调
 *
 */
public abstract class HttpArrayCallback<T> extends Callback<String>
{

    /**
     * Set at the start of onResponse before any parsing, so it holds the text even when decoding
     * fails.
     */
    public String response;

    /**
     * callback request 隐藏进度 or show progress
     */
    private boolean closeProgress = true;
    /**
     * callback request 是否显示返回提示
     */
    private boolean isShowAffirmMessage = true;
    private Context context;
    public BasicsActivityInter activityInter;

    public HttpArrayCallback(Context context)
    {
        // The context must implement BasicsActivityInter or this throws ClassCastException; this
        // form always shows the indicator.
        this.activityInter = (BasicsActivityInter) context;
        this.context = context;
        activityInter.showLoadingMessage();
    }

    public HttpArrayCallback(Context context, boolean showProgress)
    {
        this.activityInter = (BasicsActivityInter) context;
        this.context = context;
        if (showProgress)
        {
            activityInter.showLoadingMessage();
        }
        // With this constructor, closeProgress follows showProgress, so a callback that never
        // showed the indicator never closes it on success.
        setCloseProgress(showProgress);
    }

    public HttpArrayCallback(Context context, boolean showProgress, boolean closeProgress)
    {
        this.activityInter = (BasicsActivityInter) context;
        this.context = context;
        // Showing and closing are chosen independently here, e.g. show now but leave it open for a
        // follow-up request.
        this.closeProgress = closeProgress;
        if (showProgress)
        {
            activityInter.showLoadingMessage();
        }
    }

    public HttpArrayCallback setShowAffirmMessage(boolean showAffirmMessage)
    {
        isShowAffirmMessage = showAffirmMessage;
        return this;
    }

    public HttpArrayCallback setCloseProgress(boolean closeProgress)
    {
        this.closeProgress = closeProgress;
        return this;
    }

    public String getResponse()
    {
        return response;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception
    {
        Log.e("joinsilksaas", response.request().url().toString());
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id)
    {
        String error = "";
        // SocketTimeoutException extends IOException, so it is tested first; any other exception
        // type leaves the message empty.
        if (e instanceof SocketTimeoutException)
        {
            error = context.getString(R.string.string9000);
        }
        else if (e instanceof IOException)
        {
            error = context.getString(R.string.string9001);
        }
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        onFail(500, error);

        // Closed here whatever closeProgress says.
        activityInter.closeLoadingMessage();
    }

    @Override
    public void onResponse(String response, int id)
    {
        this.response = response;
        Log.e("joinsilksaas", response);
        Gson gson = new GsonBuilder().serializeNulls().create();
        BaseBean baseBean = null;
        try
        {
            baseBean = gson.fromJson(response, BaseBean.class);
        }
        catch (JsonParseException e)
        {
        }
        // An empty or non-JSON body goes the way of a failed request.
        if (baseBean == null)
        {
            onError(null, new IOException("unreadable response"), id);
            return;
        }
        if (baseBean.getHttpCode() == 200)
        {
            //正式获取数据实体
            Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().
                    getGenericSuperclass()).getActualTypeArguments()[0];
            // The whole envelope is decoded again as T, so T's fields must mirror the top-level
            // JSON.
            T entity = gson.fromJson(response, entityClass);
            onSuccess(entity);
            onResponse(response);
        }
        //接口返回异常
        else
        {
            //请重新登录
            if (baseBean.getHttpCode() == 403)
            {
                if (activityInter != null)
                {
                    activityInter.outAccAction();
                    // Cleared so the closing step below and later calls on this instance leave the
                    // screen alone after logout.
                    activityInter = null;
                }
            }
            else
            {
                if (activityInter != null &&
                        isShowAffirmMessage)
                {
                    // With prompts off, the indicator is closed only by the closeProgress step
                    // below.
                    activityInter.showAffirmMessage(baseBean.getMsg());
                    activityInter.closeLoadingMessage();
                }
                onFail(baseBean.getHttpCode(), baseBean.getMsg());
            }
        }
        if (closeProgress && activityInter != null)
        {
            activityInter.closeLoadingMessage();
        }
    }

    protected void onResponse(String response)
    {

    }

    /**
     * 返回异常情况
     *
     * @param httpCode
     * @param msg
     */
    protected abstract void onFail(int httpCode, String msg);


    /**
     * 返回正确情况
     *
     * @param response
     */
    protected abstract void onSuccess(T response);
}
