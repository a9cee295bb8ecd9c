/*
 * Binds the goods lines of an order into cards showing image, name, goods code, style,
 * specification, quantity and price, each after a Chinese label.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.ArayacakOrderBean;
import com.gallarel.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends BaseQuickAdapter<ArayacakOrderBean.DataBean.ListBean.OrderDetailsBean, BaseViewHolder> {
    Context context;
    public List<ArayacakOrderBean.DataBean.ListBean> bean = new ArrayList<>();

    public OrderGoodsAdapter(List<ArayacakOrderBean.DataBean.ListBean.OrderDetailsBean> data, Context context) {
        super(R.layout.order_goods_item, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArayacakOrderBean.DataBean.ListBean.OrderDetailsBean item) {
        ActivityUtil.loadingImageViewUrl(mContext, helper.getView(R.id.order_image), item.getPic());
        helper.setText(R.id.order_goods_name, item.getLuxuriesGoodsName());
        helper.setText(R.id.article_number, "货号：" + item.getGoodsCode());
        // Requires at least two standardList entries: index 0 fills 款式 (style) and index 1 fills
        // 规格 (specification). A shorter list throws IndexOutOfBoundsException.
        helper.setText(R.id.order_style, "款式：" + item.getStandardList().get(0).getValue());
        helper.setText(R.id.order_standard, "规格：" + item.getStandardList().get(1).getValue());
        helper.setText(R.id.order_goods_number, "数量：" + item.getTotalNum());
        // The price uses the 价格： (price) label and has no currency sign.
        helper.setText(R.id.order_goods_price, "价格：" + item.getTotalPrice());
    }
}
