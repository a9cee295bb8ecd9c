/*
 * Single-layout adapter base whose only change to the library adapter is running AutoUtils.auto on
 * each inflated row view.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T,K> {
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        View view = super.getItemView(layoutResId, parent);
        // Applied once per created view, not per bind, so recycled holders keep the adjusted
        // sizes.
        AutoUtils.auto(view);
        return view;
    }
}
