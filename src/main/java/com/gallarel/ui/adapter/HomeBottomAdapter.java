/*
 * Binds home-page goods cards with image, name, lowest price and a formatted base number. Padding
 * alternates by data index so neighbouring cards mirror each other.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.GoodsData;
import com.gallarel.utils.ActivityUtil;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class HomeBottomAdapter extends BaseQuickAdapter<GoodsData,BaseViewHolder> {
    public HomeBottomAdapter(@Nullable List<GoodsData> data) {
        super(R.layout.item_home_bottom_goods,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsData item) {
        int position = helper.getAdapterPosition();
        int headerCount = getHeaderLayoutCount();
        // Subtracting the headers gives the data index. Index 0 gets padding (30, 25, 12, 0) and
        // index 1 gets (12, 25, 30, 0), so the wider gap sits on opposite sides.
        if ((position - headerCount + 1) % 2 == 0) {
            helper.itemView.setPadding(12,25,30,0);
        } else {
            helper.itemView.setPadding(30,25,12,0);
        }

        // Called on the whole item view after its padding is set.
        AutoUtils.auto(helper.itemView);

        ActivityUtil.loadingImageViewUrl(mContext,helper.getView(R.id.image_view),item.pic);

        helper
                .addOnClickListener(R.id.home_bottum_layout)
                .setText(R.id.name_view,item.name)
                .setText(R.id.lowPrice,String.format("￥%s",item.lowPrice))
                .setText(R.id.baseNumber,String.format(mContext.getString(R.string.string_10104),StringUtil.tostLongString(item.baseNumber)));
    }
}
