/*
 * Extends BRVAH's holder. Each added helper finds its view through the inherited getView and
 * returns this, so calls chain inside an adapter's convert.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of the app's adapters: BRVAH's holder plus the nested-list setters, a text getter and
 * setEnabled. It must stay public with a public (View) constructor, because BRVAH creates it by
 * reflection from the adapter's generic type.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * 设置行内RecyclerView的Adapter
     */
    public BaseViewHolder setRecyclerViewAdapter(@IdRes int viewId, RecyclerView.Adapter adapter) {
        // The id must name a RecyclerView inside this row; any other view type fails on the cast.
        RecyclerView recyclerView = getView(viewId);
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * 设置行内RecyclerView的LayoutManager
     */
    public BaseViewHolder setRecyclerViewLayoutManager(@IdRes int viewId, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = getView(viewId);
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    /**
     * 获取TextView当前显示的文字
     */
    public String getText(@IdRes int viewId) {
        TextView view = getView(viewId);
        CharSequence text = view.getText();
        // A null text becomes "", so callers can compare or parse the result without checking for
        // null.
        return text == null ? "" : text.toString();
    }

    /**
     * Chains like the inherited setters. The view is looked up by id inside this row only.
     */
    public BaseViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        View view = getView(viewId);
        view.setEnabled(enabled);
        return this;
    }
}
