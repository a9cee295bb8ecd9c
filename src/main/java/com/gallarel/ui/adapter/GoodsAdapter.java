package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.GoodsData;
import com.gallarel.utils.ActivityUtil;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

/**
 * Goods cards laid out in pairs. The padding alternates by data index so the inner gap is split
 * between neighbours.
 */
public class GoodsAdapter extends BaseQuickAdapter<GoodsData,BaseViewHolder> {
    public GoodsAdapter(@Nullable List<GoodsData> data) {
        super(R.layout.item_goods_view,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsData item) {
        int position = helper.getAdapterPosition();
        int headerCount = getHeaderLayoutCount();
        // Header views are subtracted so parity follows the data index. With one header,
        // position 1 is index 0 (gap on the right) and position 2 is index 1 (gap on the left).
        if ((position - headerCount + 1) % 2 == 0) {
            helper.itemView.setPadding(8,10,0,10);
        } else {
            helper.itemView.setPadding(0,10,8,10);
        }

        // Runs after setPadding so AutoUtils can scale these padding values to the screen.
        AutoUtils.auto(helper.itemView);

        ActivityUtil.loadingImageViewUrl(mContext,helper.getView(R.id.image_view),item.pic);

        helper
                .addOnClickListener(R.id.home_bottum_layout)
                .setText(R.id.name_view,item.name)
                .setText(R.id.lowPrice,String.format("￥%s",item.lowPrice))
                .setText(R.id.baseNumber,String.format(mContext.getString(R.string.string_10104),StringUtil.tostLongString(item.baseNumber)));
    }
}
