/*
 * Subclass of BRVAH's section adapter that changes only view creation. Every view it inflates
 * through getItemView is passed to AutoUtils.auto before it is returned.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Section counterpart of the local BaseQuickAdapter. Item views and header views both go through
 * AutoUtils scaling when created.
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends com.chad.library.adapter.base.BaseViewHolder> extends com.chad.library.adapter.base.BaseSectionQuickAdapter<T, K> {
 /**
  * Passes the row layout, the section header layout and the backing list straight through to
  * BRVAH.
  */
 public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
  super(layoutResId, sectionHeadResId, data);
 }
 @Override
 protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
  View view = super.getItemView(layoutResId, parent);
  // Scaling runs once, when the view is created, not on every bind.
  AutoUtils.auto(view);
  return view;
 }
}
