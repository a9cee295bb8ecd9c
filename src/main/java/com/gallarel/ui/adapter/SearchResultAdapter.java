/*
 * Lists AMap POI search results as a title plus a location line, with taps reported on
 * item_layout.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.gallarel.R;

import java.util.List;

/**
 * @Title: SearchResultAdapter
 * @Package com.gallarel.ui.adapter
 */
public class SearchResultAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public SearchResultAdapter(@Nullable List<PoiItem> data) {
        super(R.layout.item_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        // The subtitle joins province, city, district and snippet with no separator. The
        // bottom_line flag is false only for the last row.
        helper.setText(R.id.text_title, item.getTitle())
                .setText(R.id.text_title_sub, item.getProvinceName() + item.getCityName() + item.getAdName()+item.getSnippet())
                .setGone(R.id.bottom_line, helper.getAdapterPosition() != getData().size() - 1)
                .addOnClickListener(R.id.item_layout);
    }
}
