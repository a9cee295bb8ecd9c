/*
 * Provides the base for screens that share one shell layout with a status-bar placeholder, a title
 * bar and a network-error overlay. onCreate installs activity_base, wraps the window in the view
 * holder v, makes the status bar translucent and registers the activity with ActivityManagement.
 * It then inflates the subclass layout into content_view and finally calls init. The navigation
 * helpers copy bundleData into the outgoing Intent once and then clear it. Loading and
 * confirmation dialogs, title-bar setters and logout are shared through the BasicsActivityInter
 * methods.
 */
package com.gallarel.ui.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.ActivityManagement;
import com.gallarel.R;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.LoadingDialog;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.inter.BasicsActivityInter;
import com.zhy.http.okhttp.utils.StringUtil;

public abstract class BaseActivity extends AutoLayoutActivity implements View.OnClickListener, BasicsActivityInter {
    /**
     * Holds the runtime subclass's simple name, so each screen gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * 全局Bundle
     */
    protected Bundle bundleData;
    /**
     * Looks views up across the whole window; it only exists once onCreate has run, so helpers
     * that use it fail if they are called earlier.
     */
    protected BaseViewHolder v;
    /**
     * Created on the first showLoadingMessage call and reused after that.
     */
    private LoadingDialog loadingDialog;
    private Uri cropUri;
    private Uri fileUri;
    /**
     * Set true in onResume and false in onStop; a paused but still visible activity keeps it true.
     */
    public boolean isShow = false;
    /**
     * 第三方软件无权访问本APP内文件
     */
    public static final int FILE_ACTIVITY_NO_PERMISSION = 4001;

    /**
     * The order matters: the shell layout must be set before v is created and before initTopView
     * looks up content_view, and init runs last so subclasses can find both shell and content
     * views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果不需要标题栏,全屏显示
        if (!isShowTitleBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_base);
        v = new BaseViewHolder(getWindow());
        setTranslucentStatus(true);
        ActivityManagement.getInstance().addActivity(this);
        initTopView();
        init(savedInstanceState);
    }

    /**
     * 初始化标题栏
     */
    protected void initTopView() {
        // Inflating with a null root drops the layout root's own parameters, which is why
        // MATCH_PARENT parameters are set explicitly before the view is added.
        View view = LayoutInflater.from(this).inflate(setContentLayoutId(), null, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        FrameLayout content_view = findViewById(R.id.content_view);
        content_view.addView(view);
        // All three buttons route to onClick. menu_btn has no case there, so a subclass must
        // override onClick to react to it.
        v.setOnClickListener(this, R.id.back_btn, R.id.menu_btn, R.id.refresh_work_btn);
    }

    /**
     * 显示网络异常布局
     */
    protected void showNullNetWorkLayout() {
        // The overlay stays visible until refresh_work_btn hides it and calls onRefreshWork.
        v.setVisible(R.id.null_network_layout, true);
    }

    /**
     * 重新联网后回调(要联网刷新界面时，需重写)
     */
    protected void onRefreshWork() {

    }

    /**
     * 设置Content布局资源ID
     *
     * @return resId
     */
    protected abstract int setContentLayoutId();

    /**
     * Called exactly once, at the end of onCreate, with the same savedInstanceState.
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 是否有标题栏
     *
     * @return boolean
     */
    protected boolean isShowTitleBar() {
        // A subclass that returns false gets FLAG_FULLSCREEN in onCreate.
        return true;
    }

    /**
     * The loading dialog is dismissed before super.onDestroy so its window is not left attached to
     * the finishing activity; the activity is unregistered afterwards.
     */
    @Override
    protected void onDestroy() {
        closeLoadingMessage();
        super.onDestroy();
        ActivityManagement.getInstance().removeActivity(this);
    }

    /**
     * The parameter v hides the field v, so the field has to be written as this.v below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.refresh_work_btn:
                this.v.setVisible(R.id.null_network_layout, false);
                onRefreshWork();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShow = false;
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 带结束码的返回
     *
     * @param resultCode
     */
    public void finish(int resultCode) {
        // The result must be set before finish so the caller receives it.
        this.setResult(resultCode);
        this.finish();
    }

    /**
     * 带返回Intent的返回
     *
     * @param resultCode
     * @param data
     */
    public void finish(int resultCode, Intent data) {
        // A null Intent sets only the code, so the caller gets a null data extra.
        if (data == null) {
            setResult(resultCode);
        } else {
            setResult(resultCode, data);
        }
        finish();
    }


    /**
     * 跳转到指定页面
     *
     * @param activity
     */
    public void skip(Class<?> activity) {
        // Passing 0 for both animations leaves the system's default transition in place.
        skip(activity, 0, 0);
    }

    /**
     * 跳转到指定页
     *
     * @param activity
     * @param enter_anim
     * @param exit_anim
     */
    protected void skip(Class<?> activity, int enter_anim, int exit_anim) {
        // bundleData is used for only one navigation: it is attached and then cleared, so a later
        // skip does not carry stale extras. Fill it right before calling skip.
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
            bundleData = null;
        }
        startActivity(intent, enter_anim, exit_anim);
    }

    /**
     * 跳转到指定页面,并结束当前页
     *
     * @param activity
     */
    protected void skip(Class<?> activity, boolean finish) {
        // Works the same way as the animated overload but uses no custom transition and can finish
        // this screen after starting the next one.
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
            bundleData = null;
        }
        startActivity(intent);
        if (finish) {
            this.finish();
        }
    }

    /**
     * The override is applied only when both ids are nonzero; for example, (anim, 0) falls back to
     * the default transition.
     */
    public void startActivity(Intent intent, int enter_anim, int exit_anim) {
        super.startActivity(intent);
        if (enter_anim != 0 && exit_anim != 0) {
            super.overridePendingTransition(enter_anim, exit_anim);
        }
    }

    /**
     * Delegates with zero animations, so the default transition is used.
     */
    protected void skipResult(Class<?> activity, int requestCode) {
        skipResult(activity, requestCode, 0, 0);
    }

    /**
     * 跳转到指定页(带返回结果)
     */
    public void skipResult(Class<?> activity, int requestCode, int enter_anim, int exit_anim) {
        // Attaches and clears bundleData the same way skip does; the result arrives in
        // onActivityResult with requestCode.
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
            bundleData = null;
        }
        startActivityForResult(intent, requestCode);
        if (enter_anim != 0 && exit_anim != 0) {
            super.overridePendingTransition(enter_anim, exit_anim);
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        //取得当前窗口控制
        Window win = getWindow();
        // The attributes are changed locally and only take effect when setAttributes runs at the
        // end.
        WindowManager.LayoutParams winParams = win.getAttributes();
        //根据传过来的参数控制是否透明
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;//此处|=，于bits按位或，获取状态栏设置的属性，然后赋值给winParams.flags
        } else {
            winParams.flags &= ~bits;//此时~按位求反与&按位与语句先进行按位求反，然后与&
        }
        //设置状态栏高度
        resetStatusViewHeight(on);
        // The placeholder height is set first, so the status-bar space and the translucent flag
        // change together.
        win.setAttributes(winParams);
    }

    /**
     * 重设状态栏布局的高度
     *
     * @param on 为false时高度为0
     */
    protected void resetStatusViewHeight(@IdRes int resId, boolean on) {
        // With on=false the height becomes 0. The new parameters are LinearLayout ones, so this
        // assumes the view's parent is a LinearLayout.
        View basestatus_view = v.getView(resId);
        int statusheight = getStatusBarHeight();
        if (statusheight != -1) {
            if (!on) {
                statusheight = 0;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusheight);
            basestatus_view.setLayoutParams(params);
        }
    }

    /**
     * 重设状态栏布局的高度
     *
     * @param on 为false时高度为0
     */
    private void resetStatusViewHeight(boolean on) {
        // Always targets the basestatus_view of the activity_base shell.
        resetStatusViewHeight(R.id.basestatus_view, on);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension in pixels and returns 0 when that
        // resource is not found; for example, 24dp at density 3.0 gives 72.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Can be called from any thread; the work is posted to the UI thread.
     */
    @Override
    public void showAffirmMessage(final String msg) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The destroyed state is checked again because the activity may be destroyed
                    // between posting and running. The dialog shows only a confirm button, which
                    // dismisses it.
                    if (!isDestroyed()) {
                        final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(BaseActivity.this);
                        affirmMessageDialog.hideCancelBtn();
                        affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (affirmMessageDialog != null) {
                                    affirmMessageDialog.dismiss();
                                }
                            }
                        });
                        affirmMessageDialog.show(msg);
                    }
                }
            });
        }
    }

    /**
     * Repeated calls reuse the single dialog instead of stacking new ones.
     */
    @Override
    public void showLoadingMessage() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing, so the isCoerce variant never shows a dialog.
     */
    @Override
    public void showLoadingMessage(boolean isCoerce) {
    }

    /**
     * Can be called when the dialog was never created or is already hidden; onDestroy relies on
     * this.
     */
    @Override
    public void closeLoadingMessage() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public TextView getTextView(int viewid) {
        return v.getView(viewid);
    }

    public EditText getEditText(int viewid) {
        return v.getView(viewid);
    }

    /**
     * Clears the cached user data, closes this screen and opens LoginActivity. Any pending
     * bundleData goes along with it.
     */
    @Override
    public void outAccAction() {
        //清空缓存
        UserUtil.clearCache();
        this.finish();
        skip(LoginActivity.class);
    }

    protected void toast(int res_id) {
        Toast.makeText(this, getString(res_id), Toast.LENGTH_SHORT).show();
    }

    protected void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据资源ID设置标题栏右上角图片
     *
     * @param res_id
     */
    protected void setMenuImage(int res_id) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, which
        // getBoundedDrawable supplies.
        v.getTextView(R.id.menu_btn).setCompoundDrawables(null, null, getBoundedDrawable(res_id), null);
    }

    /**
     * 直接设置标题栏右上角图片
     *
     * @param drawable
     */
    protected void setMenuImage(Drawable drawable) {
        // The caller must set bounds on this drawable, or it will not appear.
        v.getTextView(R.id.menu_btn).setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 根据资源ID,设置标题栏左上角返回键图片
     *
     * @param res_id
     */
    protected void setBackImage(int res_id) {
        v.getTextView(R.id.back_btn).setCompoundDrawables(getBoundedDrawable(res_id), null, null, null);
    }

    /**
     * 设置标题栏左上角返回键图片
     */
    protected void setBackImage(Drawable drawable) {
        v.getTextView(R.id.back_btn).setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 根据资源ID,返回图片
     */
    protected Drawable getBoundedDrawable(int res_id) {
        // Bounds are set to the drawable's minimum width and height so it can go straight into
        // setCompoundDrawables.
        Drawable drawable = getResources().getDrawable(res_id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 显示或隐藏状态栏
     */
    protected void showStatusView(boolean show) {
        if (!show) {
            v.getView(R.id.basestatus_view).setVisibility(View.GONE);
        } else {
            v.getView(R.id.basestatus_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题栏的背景色
     *
     * @param colorId 颜色ID
     */
    protected void setTopViewBackgroundColor(int colorId) {
        // colorId is passed to setBackgroundColor as an ARGB value, so pass a resolved color, not
        // an R.color id.
        v.getView(R.id.toolbar_layout).setBackgroundColor(colorId);
    }

    /**
     * 设置状态栏的背景色
     */
    protected void setStatusBackgroundColor(int colorId) {
        // Also expects a resolved ARGB color value.
        v.getView(R.id.basestatus_view).setBackgroundColor(colorId);
    }

    /**
     * 隐藏title和状态栏
     */
    public void hideTopView() {
        // Hides both the title bar and the status-bar placeholder; the content then moves up into
        // that space.
        v.getView(R.id.toolbar_layout).setVisibility(View.GONE);
        v.getView(R.id.basestatus_view).setVisibility(View.GONE);
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackView() {
        v.getView(R.id.back_btn).setVisibility(View.GONE);
    }

    /**
     * 设置标题栏文本
     *
     * @param title
     */
    protected void setTitle(String title) {
        // Titles that StringUtil.checkStringNoNull rejects are ignored, so the previous title
        // stays.
        if (StringUtil.checkStringNoNull(title))
            v.setText(R.id.title_text, title);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the resource and then applies the same check as the String overload.
        setTitle(getString(resId));
    }
}
