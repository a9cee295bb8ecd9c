/*
 * Multi-item adapter base that records the parent's context and passes every inflated row view
 * through AutoUtils.auto before the library uses it.
 */
package com.gallarel.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends com.chad.library.adapter.base.BaseViewHolder> extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<T,K> {
    protected Context mContext;


    public BaseMultiItemQuickAdapter(List data) {
        super(data);
    }


    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // mContext stays null until the first row view is created, so subclasses may use it only
        // from binding code.
        mContext = parent.getContext();
        View view = super.getItemView(layoutResId, parent);
        AutoUtils.auto(view);
        return view;
    }
}
