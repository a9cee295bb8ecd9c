/*
 * Provides the base for fragments. The layout is inflated once and kept in mView, so later
 * onCreateView calls return the same view and init does not run again. The view holder v,
 * AutoUtils scaling and mContext are set on the first inflate. Navigation helpers pass bundleData
 * once and then clear it. QR scanning asks for the camera permission first and sends results to
 * returnQrCameraData. Several helpers assume the host is a BaseActivity.
 */
package com.gallarel.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected View mView;
    /**
     * 全局Bundle
     */
    protected Bundle bundleData;
    protected BaseViewHolder v;
    private boolean isShow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // init runs only on the first inflate and always receives null, not savedInstanceState.
        if (mView == null) {
            mView = inflater.inflate(getContentViewId(), container, false);
            v = new BaseViewHolder(mView);
            AutoUtils.auto(mView);
            // Taken from the inflated view, so getBaseActivity casts whatever context the inflater
            // held.
            mContext = mView.getContext();
            init(null);
        }
        return mView;
    }


    public boolean isShow() {
        return isShow;
    }

    /**
     * isShow mirrors the visibility hint a pager gives this fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isShow = true;
        } else {
            isShow = false;
        }
    }

    protected abstract int getContentViewId();

    protected abstract void init(Bundle savedInstanceState);

    /**
     * 获取开启二维码扫描后的扫描结果
     */
    protected void returnQrCameraData(int requestCode, String result) {

    }

    /**
     * 打开摄像头扫描二维码模式
     *
     * @param requestCode 请求码
     */
    protected void openQrCamera(final int requestCode) {
        // Without camera permission, the request goes through the host activity with requestCode
        // and no scan starts; the caller must call openQrCamera again after the permission is
        // granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA}, requestCode);
        } else {
            // The description is built from the empty title but is not shown, because setShowDes
            // is false.
            String title = "";
            QrConfig qrConfig = new QrConfig.Builder()
                    .setDesText("(" + title + ")")//扫描框下文字
                    .setShowDes(false)//是否显示扫描框下面文字
                    .setShowLight(true)//显示手电筒按钮
                    .setShowTitle(false)//显示Title
                    .setShowAlbum(true)//显示从相册选择按钮
                    .setLineSpeed(3 * 1000)//设置扫描线速度
                    .setScanType(3)//设置扫码框样式
                    .setScanViewType(1)//设置扫码框背景
                    .setCustombarcodeformat(25)
                    .setPlaySound(true)//是否扫描成功后bi~的声音
                    .setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
                    .setTitleText(title)//设置Tilte文字
                    .create();
            // A successful scan comes back with the same requestCode, so a subclass overrides
            // returnQrCameraData to tell several scan requests apart.
            QrManager.getInstance().init(qrConfig).startScan(getBaseActivity(), new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(String result) {
                    returnQrCameraData(requestCode, result);
                }
            });
        }
    }


    /**
     * 跳转到指定页面
     *
     * @param activity
     */
    protected void skip(Class<?> activity) {
        // The extras are copied into the Intent before bundleData is cleared, so clearing it
        // afterwards does not affect the launch.
        Intent intent = new Intent();
        intent.setClass(mContext, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
        }
        startActivity(intent);
        bundleData = null;
    }

    /**
     * 跳转到指定页(带返回结果)
     *
     * @param activity
     * @param requestCode
     */
    protected void skipResult(Class<?> activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
        }
        startActivityForResult(intent, requestCode);
        bundleData = null;
    }


    protected void toast(int res_id) {
        Toast.makeText(getContext(), getString(res_id), Toast.LENGTH_SHORT).show();
    }

    protected void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置状态栏布局的高度
     */
    protected void resetStatusViewHeight(@IdRes int resId) {
        // Unlike the activity version, this always uses the full status-bar height, and the view's
        // parent is assumed to be a LinearLayout.
        View basestatus_view = v.getView(resId);
        int statusheight = getBaseActivity().getStatusBarHeight();
        if (statusheight != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusheight);
            basestatus_view.setLayoutParams(params);
        }
    }

    /**
     * Throws ClassCastException if the host is not a BaseActivity, and returns null before
     * onCreateView has set mContext.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) mContext;
    }
}
