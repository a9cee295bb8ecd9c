/*
 * Binds each goods line of an order detail: image, name, style, size, quantity and price.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.OrderDetailsPagerBean;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

public class OrderDetailsGoodsAdapter extends BaseQuickAdapter<OrderDetailsPagerBean.DataBean.OrderDetailsBean, BaseViewHolder> {
    private Context context;

    public OrderDetailsGoodsAdapter(List<OrderDetailsPagerBean.DataBean.OrderDetailsBean> data, Context context) {
        super(R.layout.order_details_goods_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsPagerBean.DataBean.OrderDetailsBean item) {
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.order_goods_image), item.getPic());
        helper.setText(R.id.order_goods_name, item.getLuxuriesGoodsName());
        // standardList must hold at least two entries: index 0 is shown as 款式 (style) and index 1
        // as 规格 (size). A shorter list throws IndexOutOfBoundsException.
        helper.setText(R.id.order_goods_colour, "款式：" + item.getStandardList().get(0).getValue());
        helper.setText(R.id.order_goods_size, "规格：" + item.getStandardList().get(1).getValue());
        // Quantity renders as "x" + count + 件, e.g. 2 → "x2件"; the price gets a ￥ prefix.
        helper.setText(R.id.order_goods_number, "x" + item.getTotalNum() + "件");
        helper.setText(R.id.order_goods_price, "￥" + item.getTotalPrice());
    }
}
