/*
 * Renders one order card per ListBean for an order-management tab. typeData names the tab and
 * decides whether each row is shown. Each card hosts a nested list of the order's goods through
 * OrderManagementGoodsAdapter, and the status code 0 to 5 picks the status label.
 */
package com.gallarel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.gallarel.R;
import com.gallarel.baen.OrderDeliverBean;
import com.gallarel.utils.TimeUtil;

import java.util.List;

public class OrderDeliverAdapter extends BaseQuickAdapter<OrderDeliverBean.DataBean.ListBean, BaseViewHolder> {
    public Context context;
    /**
     * Reassigned on every bind, so it only references the nested adapter of the most recently
     * bound row.
     */
    OrderManagementGoodsAdapter adapter;
    /**
     * Tab label compared with fixed strings in convert; it must not be null, since equals is
     * called on it.
     */
    public String typeData;

    public OrderDeliverAdapter(List<OrderDeliverBean.DataBean.ListBean> data, Context context, String type) {
        super(R.layout.order_deliver_fragment_item, data);
        this.context = context;
        this.typeData = type;
    }

    /**
     * Tabs map to status codes: 待付款 (awaiting payment) is 0, 待发货 (awaiting shipment) is 1, 待收货
     * (awaiting receipt) is 2, 交易成功 (completed) is 3 or 4, and 交易关闭 (closed) is 5. Any other label
     * reaches the else branch for every row.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderDeliverBean.DataBean.ListBean item) {
        // Rows that don't match the tab are hidden with setGone rather than removed from the data.
        // "全部" shows every row.
        if (typeData.equals("全部")) {
            helper.setGone(R.id.item, true);
        } else if (typeData.equals("待付款") && item.getStatus() == 0) {
            helper.setGone(R.id.item, true);
        } else if (typeData.equals("待发货") && item.getStatus() == 1) {
            helper.setGone(R.id.item, true);
        } else if (typeData.equals("待收货") && item.getStatus() == 2) {
            helper.setGone(R.id.item, true);
        } else if (typeData.equals("交易成功") && (item.getStatus() == 3 || item.getStatus() == 4)) {
            helper.setGone(R.id.item, true);
        } else if (typeData.equals("交易关闭") && item.getStatus() == 5) {
            helper.setGone(R.id.item, true);
        } else {
            helper.setGone(R.id.item, false);
        }

        // A fresh goods adapter and LinearLayoutManager are attached on every bind, so a recycled
        // card gets this order's goods, not the previous one's.
        helper.setRecyclerViewAdapter(R.id.order_recycler, adapter = new OrderManagementGoodsAdapter(item.getOrderDetails(), context))
                .setRecyclerViewLayoutManager(R.id.order_recycler, new LinearLayoutManager(context))
                .addOnClickListener(R.id.item);
        helper.setText(R.id.order_number, "订单号：" + item.getId());
        // Statuses 3 and 4 both read 交易成功, matching the tab rule above.
        if (item.getStatus() == 0) {
            helper.setText(R.id.order_type, "待付款>");
        } else if (item.getStatus() == 1) {
            helper.setText(R.id.order_type, "待发货>");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.order_type, "待收货>");
        } else if (item.getStatus() == 3) {
            helper.setText(R.id.order_type, "交易成功>");
        } else if (item.getStatus() == 4) {
            helper.setText(R.id.order_type, "交易成功>");
        } else if (item.getStatus() == 5) {
            helper.setText(R.id.order_type, "交易关闭>");
        }
        helper.setText(R.id.order_cause, item.getStoreName());
        // createTime must be a numeric string, or Long.parseLong throws NumberFormatException.
        helper.setText(R.id.order_time, TimeUtil.formatMsecConvertTime(Long.parseLong(item.getCreateTime())));
        helper.setText(R.id.order_price, "￥" + item.getTotalPrice());
        // The count is the number of detail entries, not the sum of their quantities.
        helper.setText(R.id.order_goods_number, "共 " + item.getOrderDetails().size() + " 件商品");
    }
}
