/*
 * Binds each city row, using position 0 as the locating row. That row alone shows the locating
 * info and refresh button. Other rows show a letter header only where the index letter changes.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.CityData;

import java.util.List;

public class CityListAdapter extends BaseQuickAdapter<CityData,BaseViewHolder> {

    public CityListAdapter(@Nullable List<CityData> data) {
        super(R.layout.item_city,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityData item) {
        int position = helper.getAdapterPosition();

        // setGone(id, true) shows a view and false hides it, so both locating views show only on
        // row 0.
        helper.setGone(R.id.locating_info,position==0)
                .setGone(R.id.refresh_locating,position==0)
                .addOnClickListener(R.id.refresh_locating)
                .addOnClickListener(R.id.item_layout);

        // Row 1 always shows its header. A later row hides it when its index equals the previous
        // row's. With rows 1–3 indexed A, A, B, headers appear on rows 1 and 3.
        if(position !=1 && (position <= 0 || getData().get(position-1).getIndex().equals(item.getIndex()))){
            helper.setGone(R.id.top_line,false);
        }else{
            helper.setGone(R.id.top_line,true);
            helper.setText(R.id.top_line,item.getIndex());
        }

        helper.setText(R.id.textView,item.getName());
    }
}
