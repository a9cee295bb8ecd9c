/*
 * Binds hot-sale products with name, sale price and a struck-through retail price. Both the card
 * and its buy button are registered for clicks.
 */
package com.gallarel.ui.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.GoodsData;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

/**
 * @Title: HotSaleAdapter
 * @Package com.gallarel.ui.adapter
 */
public class HotSaleAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> {

    public HotSaleAdapter(@Nullable List<GoodsData> data) {
        super(R.layout.item_home_hot_sale, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsData item) {
        // Each row has two click targets, so the listener can tell opening the product from buying
        // it by view id.
        helper.addOnClickListener(R.id.sales_goods_layout)
                .addOnClickListener(R.id.buy_btn)
                .setText(R.id.name_view, item.name)
                .setText(R.id.lowPrice, String.format("￥%s", item.lowPrice))
                .setText(R.id.retailPrice, String.format("￥%s", item.retailPrice));
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.image_view), item.pic);
        TextView tv = helper.getView(R.id.retailPrice);
        // ORing keeps the existing paint flags. The flag is set on every bind, so recycled views
        // show the strike-through too.
        tv.getPaint().setFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
