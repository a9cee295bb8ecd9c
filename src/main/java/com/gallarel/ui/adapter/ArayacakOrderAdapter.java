/*
 * Binds store orders to rows that show a nested goods list, the order's total, number, time and
 * contact details, a state label, an optional three-day countdown and up to two action buttons,
 * all chosen from the order's status and pay type. Clicking a button opens a confirmation dialog
 * picked by the button's current label, and affirming it posts the order id to a cancel,
 * return-goods or confirm-receiving endpoint. Each successful request calls the SelectInterfaces
 * callback set through SetSelect; failed requests call nothing.
 */
package com.gallarel.ui.adapter;

import com.gallarel.utils.UrlAddress;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.ArayacakOrderBean;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.AffirmMessageDialog2;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArayacakOrderAdapter extends BaseQuickAdapter<ArayacakOrderBean.DataBean.ListBean,BaseViewHolder> {

    public Context context;
    public SelectInterfaces selectInterfaces;
    /**
     * Replaced on every bind, so it holds the goods adapter of the row bound most recently, not of
     * any particular order.
     */
    public OrderGoodsAdapter adapter;
    /**
     * Milliseconds left before the three-day window after createTime ends; rewritten on every bind
     * and negative once that window has passed.
     */
    private int countdownTime;

    public ArayacakOrderAdapter(List<ArayacakOrderBean.DataBean.ListBean> data, Context context) {
        super(R.layout.store_order_fragment_item, data);
       this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArayacakOrderBean.DataBean.ListBean item) {
        // A new OrderGoodsAdapter and LinearLayoutManager are built on each bind, so the nested
        // list always shows this item's order details; store_order clicks go to the
        // item-child-click listener.
        helper.setRecyclerViewAdapter(R.id.order_recycler,adapter= new OrderGoodsAdapter(item.getOrderDetails(),context))
                .setRecyclerViewLayoutManager(R.id.order_recycler,new LinearLayoutManager(context))
                .addOnClickListener(R.id.store_order);
        helper.setText(R.id.order_price,"订单总金额："+"￥"+item.getTotalPrice());
        helper.setText(R.id.order_number,"订单号："+item.getId());
        // Both this line and the countdown parse createTime as a millisecond long, so a
        // non-numeric value throws here.
        helper.setText(R.id.order_time, TimeUtil.formatMsecConvertTime (Long.parseLong(item.getCreateTime())));
        helper.setText(R.id.order_contactPerson,item.getReceiptName());
        helper.setText(R.id.order_phone,item.getReceiptLinkTel());
        helper.setText(R.id.order_address,item.getReceiptAddress());
        // Pay type 3 shows order_cause with a fixed label; every other pay type hides it, which
        // also clears a label left by a reused holder.
        if (item.getPayType()==3){
            helper.setGone(R.id.order_cause,true);
            helper.setText(R.id.order_cause,"到店付款");
        }else {
            helper.setGone(R.id.order_cause,false);
        }
        // The three-day span, 259,200,000 ms, fits in an int, and the sum is computed as a long
        // before the cast; for an order created one hour ago this gives 255,600,000 ms, passed to
        // the timer as 255,600 seconds.
        countdownTime = (int) (Long.parseLong(item.getCreateTime()) + 1000*60*60*24*3 - System.currentTimeMillis());
        // A weak reference lets the TextView be garbage-collected even while the timer still holds
        // this reference.
        final WeakReference<TextView> countDownView = new WeakReference<>(helper.getView(R.id.count_down));

        // Reset on every bind, because the holder may come from a status-4 row that hid it.
        helper.setGone(R.id.order_type,true);
        // Status 2 with pay type 1 or 2 shows the countdown and both buttons, 确认提货 on the first
        // and 退货处理 on the second.
        if (item.getStatus()==2&&(item.getPayType()==1||item.getPayType()==2)){//已付款
            helper.setText(R.id.order_state,"已付款")
                    .setGone(R.id.goods_count_down,true);

            TimeUtil.timer(countDownView,context.getString(R.string.string_178),countdownTime/1000,1);

            helper.setGone(R.id.order_type2,true);
            helper.setText(R.id.order_type,"确认提货");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store001_corners);
            helper.setText(R.id.order_type2,"退货处理");
        }else if (item.getStatus()==3){//交易成功
            helper.setGone(R.id.order_type,true);
            helper.setText(R.id.order_type,"退货处理");
            helper.setText(R.id.order_state,"交易成功");
            helper.setGone(R.id.goods_count_down,false);

            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store002_corners);
            helper.setGone(R.id.order_type2,false);
        }else if (item.getStatus()==4){
            helper.setGone(R.id.order_type,false);
            helper.setGone(R.id.order_type2,false);
            helper.setText(R.id.order_state,"交易成功");
            helper.setGone(R.id.goods_count_down,false);
        } else if (item.getStatus()==0&&item.getPayType()==0){//未付款
            helper.setText(R.id.order_state,"未付款");
            helper.setGone(R.id.goods_count_down,false);
            helper.setText(R.id.order_type,"取消订单");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store001_corners);

            helper.setGone(R.id.order_type2,false);
        }else if (item.getStatus()==2&&item.getPayType()==3){//未付款
            helper.setText(R.id.order_state,"未付款");
            helper.setGone(R.id.goods_count_down,true);
            TimeUtil.timer(countDownView,context.getString(R.string.string_178),countdownTime/1000,1);
            helper.setText(R.id.order_type,"确认提货");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store001_corners);

            helper.setGone(R.id.order_type2,true);
            helper.setText(R.id.order_type2,"取消订单");
        }else if (item.getStatus()==0&&(item.getPayType()==1||item.getPayType()==2)){
            helper.setText(R.id.order_state,"未付款");
            helper.setGone(R.id.goods_count_down,true);

            TimeUtil.timer(countDownView,context.getString(R.string.string_178),countdownTime/1000,1);

            helper.setText(R.id.order_type,"确认提货");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store001_corners);
            helper.setGone(R.id.order_type2,true);
            helper.setText(R.id.order_type2,"取消订单");
        }




        // The action is chosen from the button's current text, not from the item's status, so the
        // labels set above and the strings compared here must stay identical; the listener is set
        // again on each bind so the captured item is the row now shown.
        helper.setOnClickListener(R.id.order_type, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helper.getText(R.id.order_type).equals("取消订单")){//取消
                    AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                // Only the affirm button triggers the request; any other view id
                                // in the dialog falls through the switch without action.
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                   cancelOrder(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_165);
                }else if (helper.getText(R.id.order_type).equals("确认提货")){//确认
                    AffirmMessageDialog2 affirmMessageDialog = new AffirmMessageDialog2(context);
                    affirmMessageDialog.setBtnText(context.getString(R.string.string_160),context.getString(R.string.string_163));
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    confirmHttp(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show("是否已经到店提货",R.string.string_161);
                }else if (helper.getText(R.id.order_type).equals("退货处理")){//退货
                    AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                   returnGoods(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_155);
                }
            }
        });

        // The second button only ever carries 取消订单 or 退货处理 in the branches above, so those are the
        // only labels it handles.
        helper.setOnClickListener(R.id.order_type2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helper.getText(R.id.order_type2).equals("取消订单")){//取消
                    AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    cancelOrder(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_165);
                }else if (helper.getText(R.id.order_type2).equals("退货处理")){//退货
                    AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                   returnGoods(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_155);
                }
            }
        });
    }
    //取消订单
    private void cancelOrder(String id) {
        // Posts the order id as the single orderId form parameter to CANCEL_ORDER; the two request
        // methods below follow the same shape with their own URLs.
        Map<String, String> map = new HashMap<>();
        map.put("orderId",id);
        OkHttpUtils.post()
                .url(UrlAddress.CANCEL_ORDER)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(context) {

                    @Override
                    protected void onSuccess(MessageData data) {
                        // selectInterfaces is dereferenced without a check, so SetSelect must be
                        // called before any request can succeed; the owner is notified through
                        // Select() once the server accepts the change.
                        selectInterfaces.Select();
                    }

                    // A failed request leaves the list and the item unchanged.
                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    //退货
    private void returnGoods(String id) {
        // Same request shape as cancelOrder, sent to RETURN_GOODS after the 退货处理 dialog is
        // affirmed.
        Map<String, String> map = new HashMap<>();
        map.put("orderId",id);
        OkHttpUtils.post()
                .url(UrlAddress.RETURN_GOODS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(context) {

                    @Override
                    protected void onSuccess(MessageData data) {
                        selectInterfaces.Select();

                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });

    }
    //确认
    private void confirmHttp(String id) {
        // Sent to CONFIRM_RECEIVING after the 确认提货 dialog is affirmed; success notifies the owner
        // like the other two requests.
        Map<String, String> map = new HashMap<>();
        map.put("orderId",id);
        OkHttpUtils.post()
                .url(UrlAddress.CONFIRM_RECEIVING)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(context) {

                    @Override
                    protected void onSuccess(MessageData data) {
                        selectInterfaces.Select();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });


    }


    /**
     * Registers the single callback; a later call replaces the earlier listener.
     */
    public void SetSelect(SelectInterfaces listener){
        this.selectInterfaces = listener;
    }

    /**
     * Fired after any of the three order requests succeeds; it carries no order id or action, so
     * the receiver cannot tell which order changed.
     */
    public interface SelectInterfaces {
        void Select();
    }

}
