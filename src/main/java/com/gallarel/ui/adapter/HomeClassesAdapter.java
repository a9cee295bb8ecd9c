/*
 * Binds home category tabs, each a checkable text view whose checked state comes from the item.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.HomeFragmentData;

import java.util.List;

public class HomeClassesAdapter extends BaseQuickAdapter<HomeFragmentData,BaseViewHolder> {

    public HomeClassesAdapter(@Nullable List<HomeFragmentData> data) {
        super(R.layout.item_home_classes,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFragmentData item) {
        // Checked state is read from item.isChecked on bind. Changing the selection means updating
        // the items and rebinding, since clicks only go to the listener.
        helper.addOnClickListener(R.id.classesTextView)
                .setChecked(R.id.classesTextView,item.isChecked)
                .setText(R.id.classesTextView,item.getTitle());

    }
}
