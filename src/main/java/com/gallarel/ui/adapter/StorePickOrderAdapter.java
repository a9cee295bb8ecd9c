package com.gallarel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.gallarel.R;
import com.gallarel.baen.OrderDeliverBean;
import com.gallarel.utils.TimeUtil;

import java.util.List;

/**
 * Lists orders for the tab named by typeData. Orders with other statuses are still bound, but
 * their item view is hidden.
 */
public class StorePickOrderAdapter extends BaseQuickAdapter<OrderDeliverBean.DataBean.ListBean, BaseViewHolder> {
    public Context context;
    OrderManagementGoodsAdapter adapter;
    public String typeData;

    public StorePickOrderAdapter(List<OrderDeliverBean.DataBean.ListBean> data, Context context, String typeData) {
        super(R.layout.order_deliver_fragment_item, data);
        this.context = context;
        this.typeData = typeData;
    }

    /**
     * Binds one order. createTime must be a decimal millisecond string or Long.parseLong throws.
     * orderDetails must be non-null, since both the goods list and the count read it. Values above
     * 5 leave order_type unchanged, and 3 and 4 both show 交易成功.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderDeliverBean.DataBean.ListBean item) {
        // In this library setGone(id, true) makes the view VISIBLE and false makes it GONE. A row
        // shows on "全部", or when its status matches the tab: 0 待付款, 1 待发货, 2 待收货, 3 and 4 交易成功, 5 交易关闭.
        // typeData must not be null.
        if (typeData.equals("全部"))
            helper.setGone(R.id.item, true);
        else if (typeData.equals("待付款") && item.getStatus() == 0)
            helper.setGone(R.id.item, true);
        else if (typeData.equals("待发货") && item.getStatus() == 1)
            helper.setGone(R.id.item, true);
        else if (typeData.equals("待收货") && item.getStatus() == 2)
            helper.setGone(R.id.item, true);
        else if (typeData.equals("交易成功") && (item.getStatus() == 3 || item.getStatus() == 4))
            helper.setGone(R.id.item, true);
        else if (typeData.equals("交易关闭") && item.getStatus() == 5)
            helper.setGone(R.id.item, true);
        else
            helper.setGone(R.id.item, false);
        // A new child adapter is built on every bind, so the adapter field only holds the one for
        // the row bound most recently.
        helper.setRecyclerViewAdapter(R.id.order_recycler,
                adapter = new OrderManagementGoodsAdapter(item.getOrderDetails(), context))
                .setRecyclerViewLayoutManager(R.id.order_recycler, new LinearLayoutManager(context))
                .addOnClickListener(R.id.item);
        //订单号
        helper.setText(R.id.order_number, "订单号：" + item.getId());
        //订单状态
        if (item.getStatus() == 0)
            helper.setText(R.id.order_type, "待付款>");
        else if (item.getStatus() == 1)
            helper.setText(R.id.order_type, "待发货>");
        else if (item.getStatus() == 2)
            helper.setText(R.id.order_type, "待提货>");
        else if (item.getStatus() == 3)
            helper.setText(R.id.order_type, "交易成功>");
        else if (item.getStatus() == 4)
            helper.setText(R.id.order_type, "交易成功>");
        else if (item.getStatus() == 5)
            helper.setText(R.id.order_type, "交易关闭>");
        //店铺名称
        helper.setText(R.id.order_cause, item.getStoreName());
        //订单日期
        helper.setText(R.id.order_time, TimeUtil.formatMsecConvertTime(Long.parseLong(item.getCreateTime())));
        //订单商品总价格
        helper.setText(R.id.order_price, "￥" + item.getTotalPrice());
        // Counts entries in orderDetails, e.g. three detail lines show 共 3 件商品.
        helper.setText(R.id.order_goods_number, "共 " + item.getOrderDetails().size() + " 件商品");
    }

}
