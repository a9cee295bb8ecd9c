/*
 * Provides the base for popups. The constructor inflates the subclass layout, wraps it in the view
 * holder v, scales it with AutoUtils and stores the screen size in pixels. It makes the popup
 * focusable and closable by an outside touch. show places it at the top-left of the window that
 * follow_view belongs to.
 */
package com.gallarel.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.gallarel.utils.ActivityUtil;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * PopupWindow的基类
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    /**
     * 依附的父view
     */
    protected View follow_view;
    protected float screenWidthPx = 1.0f;
    protected float screenHeightPx = 1.0f;
    protected View mView;
    protected Context mContext;
    protected BaseViewHolder v;

    public BasePopupWindow(Context context, View follow_view) {
        super();
        this.follow_view = follow_view;
        this.mContext = context;
        // getContentViewId runs inside this constructor, before a subclass's own fields are
        // initialised, so it must not depend on them.
        mView = LayoutInflater.from(context).inflate(getContentViewId(), null);
        v = new BaseViewHolder(mView);
        this.setContentView(mView);
        AutoUtils.auto(mView);
        // -1 asks PopupWindow for its default animation.
        this.setAnimationStyle(-1);
        screenWidthPx = ActivityUtil.getScreenPixi(context)[0];
        screenHeightPx = ActivityUtil.getScreenPixi(context)[1];
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background set together with outside touchable lets a touch outside close the popup.
        this.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
    }

    protected abstract int getContentViewId();

    @Override
    public void onClick(View view) {

    }

    /**
     * 显示浮动窗口
     */
    public void show() {
        // NO_GRAVITY with (0, 0) places the popup at the top-left of follow_view's window;
        // follow_view only supplies that window.
        showAtLocation(follow_view, Gravity.NO_GRAVITY, 0, 0);
    }


}
