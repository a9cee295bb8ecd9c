/*
 * Binds closed-order rows on the shared order layout. It shows the cause line and hides the second
 * button and countdown. Only status 5 is labelled, with a muted colour, a button text chosen by
 * receipt way, and a cause text chosen by close reason.
 */
package com.gallarel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.gallarel.R;
import com.gallarel.baen.ArayacakOrderBean;
import com.gallarel.utils.TimeUtil;

import java.util.List;

public class FailureOrderAdapter extends BaseQuickAdapter<ArayacakOrderBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Reassigned on each bind, so it refers only to the most recently bound row's goods adapter.
     */
    public OrderGoodsAdapter adapter;
    public Context context;

    public FailureOrderAdapter(List<ArayacakOrderBean.DataBean.ListBean> data, Context context) {
        super(R.layout.store_order_fragment_item, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ArayacakOrderBean.DataBean.ListBean item) {

        helper.setRecyclerViewAdapter(R.id.order_recycler, adapter = new OrderGoodsAdapter(item.getOrderDetails(), context))
                .setRecyclerViewLayoutManager(R.id.order_recycler, new LinearLayoutManager(context))
                .addOnClickListener(R.id.store_order);

        helper.setText(R.id.order_price, "订单总金额：￥" + item.getTotalPrice())
                .setText(R.id.order_number, "订单号：" + item.getId())
                .setText(R.id.order_time, TimeUtil.formatMsecConvertTime(Long.parseLong(item.getCreateTime())))
                .setText(R.id.order_contactPerson, item.getReceiptName())
                .setText(R.id.order_phone, item.getReceiptLinkTel())
                .setText(R.id.order_address, item.getReceiptAddress());
        // Unlike the seller list, this list shows the cause line and never uses the second button.
        helper.setGone(R.id.order_cause, true);
        helper.setGone(R.id.order_type2, false);
        helper.setGone(R.id.goods_count_down, false);

        //订单状态和操作按钮状态监听
        if (item.getStatus() == 5) {
            helper.setText(R.id.order_state, "交易关闭");
            helper.setTextColor(R.id.order_state, context.getResources().getColor(R.color.textColor3));
            helper.getView(R.id.order_type).setBackgroundResource(R.color.color41);
            // Receipt way 0 and 1 pick different string resources. Any other value leaves the
            // button text as it was.
            if (item.getReceiptWay() == 0) {
                helper.setText(R.id.order_type, R.string.string_62);
            } else if (item.getReceiptWay() == 1) {
                helper.setText(R.id.order_type, R.string.string_63);
            }

            // Close reasons 0–3 map to timeout, buyer cancel, seller cancel and return. Other
            // values leave the cause line unchanged.
            if (item.getCloseReason() == 0) {
                helper.setText(R.id.order_cause, "失效原因：订单超时");
            } else if (item.getCloseReason() == 1) {
                helper.setText(R.id.order_cause, "失效原因：买家取消订单");
            } else if (item.getCloseReason() == 2) {
                helper.setText(R.id.order_cause, "失效原因：卖家取消订单");
            } else if (item.getCloseReason() == 3) {
                helper.setText(R.id.order_cause, "失效原因：退货订单");
            }
        }
    }
}
