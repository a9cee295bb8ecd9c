/*
 * Tencent IUiListener that turns each outcome of a tauth UI call into a short Toast on the given
 * Context. Success, error and cancel each show a fixed message, and the result object and UiError
 * details are ignored.
 */
package com.gallarel;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class MyIUiListener implements IUiListener {
    private Context mContext;
    public MyIUiListener(Context context){
        mContext=context;
    }
    //分享成功后回调
    @Override
    public void onComplete(Object result) {
        Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
    }
    //分享失败
    @Override
    public void onError(UiError uiError) {
        Toast.makeText(mContext, "分享异常", Toast.LENGTH_SHORT).show();
    }
    //分享取消
    @Override
    public void onCancel() {
        Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
    }
}
