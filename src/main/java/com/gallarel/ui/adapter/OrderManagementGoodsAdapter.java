/*
 * Binds each goods line nested inside an order card; OrderDeliverAdapter creates one per row. Each
 * line shows image, name, style, size, quantity and price.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.OrderDeliverBean;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

public class OrderManagementGoodsAdapter extends BaseQuickAdapter<OrderDeliverBean.DataBean.ListBean.OrderDetailsBean, BaseViewHolder> {
    private Context context;

    public OrderManagementGoodsAdapter(List<OrderDeliverBean.DataBean.ListBean.OrderDetailsBean> data, Context context) {
        super(R.layout.order_management_goods_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDeliverBean.DataBean.ListBean.OrderDetailsBean item) {
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.order_goods_image), item.getPic());
        helper.setText(R.id.order_goods_name, item.getLuxuriesGoodsName());
        // Needs at least two standardList entries, index 0 for style and index 1 for size; a
        // shorter list throws IndexOutOfBoundsException.
        helper.setText(R.id.order_goods_colour, "款式："+ item.getStandardList().get(0).getValue());
        helper.setText(R.id.order_goods_size, "规格："+ item.getStandardList().get(1).getValue());
        // Quantity reads like "x3件" for 3, and the price is prefixed with ￥.
        helper.setText(R.id.order_goods_number, "x"+ item.getTotalNum()+"件");
        helper.setText(R.id.order_goods_price, "￥"+ item.getTotalPrice());
    }
}
