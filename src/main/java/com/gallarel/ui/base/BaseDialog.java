/*
 * Base class for the app's dialogs. The constructor does all the setup, so a subclass supplies
 * only a layout id and then picks a placement. Clicks on views registered with setViewClick, or
 * with v.setOnClickListener(this, ...), arrive at onClick, which forwards them to the single
 * external listener. The remaining helpers wrap v for text, lookups and toasts.
 */
package com.gallarel.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * Dialog的基类. The constructor inflates getContentViewId() and builds the holder v, so a
 * subclass can use v right after super(context). The window is plain: no title, a transparent
 * window background, the content drawn on its own background (white unless the layout sets one).
 * Subclasses place the window with initCenterLayout() or initBottomLayout().
 * <p>
 * Every click that reaches onClick(View) is handed to the listener given to
 * setOnClickListener(View.OnClickListener); subclasses call super.onClick(view) first.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * The context given to the constructor, kept for resources, toasts, the screen width and
     * getBaseActivity.
     */
    protected Context mContext;
    protected BaseViewHolder v;
    /**
     * Only one external listener is held, so a later setOnClickListener call replaces the earlier
     * one.
     */
    private View.OnClickListener onClickListener;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        // This must come before setContentView, because Android refuses a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with a null parent, so the root's layout params from XML are not
        // applied. The MATCH_PARENT by WRAP_CONTENT params passed to setContentView are the ones
        // used.
        View content = LayoutInflater.from(getContext()).inflate(getContentViewId(), null, false);
        // The window background is made transparent below, so without this fill a layout with no
        // background would show through to the screen behind.
        if (content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
        // The holder is built on the content view before it is attached, which lets a subclass
        // constructor use v right after super returns.
        v = new BaseViewHolder(content);
        // AutoUtils scales the content's sizes once, before the content is attached to the window.
        AutoUtils.auto(content);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the decor padding lets the content reach the window edges, which a
            // full-width bottom dialog needs.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * This is called from the BaseDialog constructor, before the subclass's field initializers
     * have run, so it must return a constant and must not read subclass fields.
     */
    protected abstract int getContentViewId();

    /**
     * 居中显示, 宽度为屏幕的80%
     */
    protected void initCenterLayout() {
        Window window = getWindow();
        if (window == null) return;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a screen 1080 px wide the dialog window is 864 px wide.
        params.width = (int) (getScreenWidth() * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * 底部显示, 宽度铺满屏幕, 从底部滑入
     */
    protected void initBottomLayout() {
        Window window = getWindow();
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM);
        // Uses the platform's input-method animation, so no animation resource of the app's own is
        // needed.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private int getScreenWidth() {
        // Reads the width at the moment initCenterLayout runs, so a later rotation does not resize
        // the dialog.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 外部点击监听, 收到本对话框内所有注册了点击的控件
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected boolean hasOnClickListener() {
        return onClickListener != null;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the click is ignored here. AffirmMessageDialog and
        // AffirmMessageDialog2 check hasOnClickListener and dismiss instead.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * 把本对话框注册为该控件的点击监听
     */
    protected void setViewClick(int viewId) {
        v.setOnClickListener(this, viewId);
    }

    protected void setText(int viewId, String text) {
        v.setText(viewId, text);
    }

    protected EditText getEditText(int viewId) {
        return v.getView(viewId);
    }

    protected View getView(int viewId) {
        return v.getView(viewId);
    }

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public BaseActivity getBaseActivity() {
        // The cast holds only when the dialog was built with a BaseActivity context; any other
        // context throws ClassCastException.
        return (BaseActivity) mContext;
    }
}
