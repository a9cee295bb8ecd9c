/*
 * Adapter for a list of spec options: each row's textView shows the item's name, is checked when
 * the item is marked, and passes taps to the adapter's child click listener.
 */
package com.gallarel.ui.activity;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.StanderItem;
import com.gallarel.ui.adapter.BaseQuickAdapter;
import com.gallarel.ui.adapter.BaseViewHolder;

import java.util.List;

public class StyleSpecCheckedAdapter extends BaseQuickAdapter<StanderItem,BaseViewHolder>{
    public StyleSpecCheckedAdapter(@Nullable final List<StanderItem> data) {
        super(R.layout.item_select_stype_spec, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StanderItem item) {
        helper.addOnClickListener(R.id.textView)
                .setChecked(R.id.textView, item.isChecked)
                .setText(R.id.textView, item.name);
    }
}
