/*
 * Shows each goods category's name in a text row that reports its clicks through the adapter's
 * child-click listener.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.http.SelectGoodsClass;

import java.util.List;

public class GoodsClassesAdapter extends BaseQuickAdapter<SelectGoodsClass.Data,BaseViewHolder> {
    public GoodsClassesAdapter(@Nullable List<SelectGoodsClass.Data> data) {
        super(R.layout.item_goods_classes_text,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectGoodsClass.Data item) {
        // The text view itself is the click target, so the owner's child-click handler receives
        // its id.
        helper.addOnClickListener(R.id.classesTextView)
                .setText(R.id.classesTextView,item.name);
    }
}
