/*
 * Binds a seller's order row. It fills in the total, order id, creation time, receiver contact and
 * a nested goods list, then maps the numeric status to a state label and up to two action buttons.
 * The button handlers choose their action from the button's current text and open a confirmation
 * or courier-details dialog. On confirm they post to one of three order endpoints with the user's
 * token. On success each request calls the callback stored by SetSelect, so SetSelect must run
 * before any action completes.
 */
package com.gallarel.ui.adapter;

import com.gallarel.utils.UrlAddress;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.R;
import com.gallarel.baen.ArayacakOrderBean;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.ExpressInformationDialog;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卖家订单Adapter
 */
public class DeliveryOrderAdapter extends BaseQuickAdapter<ArayacakOrderBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Used to build the nested goods adapter and the dialogs, and passed to each HTTP callback.
     */
    public Context context;
    /**
     * Replaced on every bind, so it holds only the goods adapter of the row bound most recently.
     */
    public OrderGoodsAdapter adapter;
    /**
     * Typed as ArayacakOrderAdapter's interface, not this class's nested one. It is null until
     * SetSelect is called.
     */
    public ArayacakOrderAdapter.SelectInterfaces selectInterfaces;

    public DeliveryOrderAdapter(List<ArayacakOrderBean.DataBean.ListBean> data, Context context) {
        super(R.layout.store_order_fragment_item, data);
        this.context = context;
    }

    /**
     * Rows are recycled, so every visibility and text that a status branch relies on is set here
     * on each bind.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final ArayacakOrderBean.DataBean.ListBean item) {
        // A fresh goods adapter and layout manager are attached per bind, so the nested list
        // always matches this order's details.
        helper.setRecyclerViewAdapter(R.id.order_recycler, adapter = new OrderGoodsAdapter(item.getOrderDetails(), context))
                .setRecyclerViewLayoutManager(R.id.order_recycler, new LinearLayoutManager(context))
                .addOnClickListener(R.id.store_order);

        helper.setText(R.id.order_price, "订单总金额：￥" + item.getTotalPrice())
                .setText(R.id.order_number, "订单号：" + item.getId())
                .setText(R.id.order_time, TimeUtil.formatMsecConvertTime(Long.parseLong(item.getCreateTime())))
                .setText(R.id.order_contactPerson, item.getReceiptName())
                .setText(R.id.order_phone, item.getReceiptLinkTel())
                .setText(R.id.order_address, item.getReceiptAddress());
        // Defaults before the status branches: cause and countdown hidden, primary button shown.
        // Each branch then hides or relabels from this baseline.
        helper.setGone(R.id.order_cause, false);
        helper.setGone(R.id.goods_count_down, false);
        helper.setGone(R.id.order_type, true);
        //订单状态和操作按钮状态监听
        if (item.getStatus() == 1) {
            // Status 1 (paid) is the only case with two buttons: ship on the primary button,
            // return handling on the second.
            helper.setText(R.id.order_state, "已付款");
            helper.setGone(R.id.order_type2, true);
            helper.setText(R.id.order_type, "发货");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store001_corners);
            helper.setText(R.id.order_type2, "退货处理");
        } else if (item.getStatus() == 2) {
            // Status 2 (awaiting receipt) offers only return handling, with the second background
            // style.
            helper.setText(R.id.order_state, "等待签收");
            helper.setText(R.id.order_type, "退货处理");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store002_corners);
            helper.setGone(R.id.order_type2, false);
        } else if (item.getStatus() == 3) {
            // Status 3 (successful) keeps return handling available on the primary button.
            helper.setGone(R.id.order_type, true);
            helper.setText(R.id.order_type, "退货处理");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store002_corners);
            helper.setText(R.id.order_state, "交易成功");
            helper.setGone(R.id.order_type2, false);
        } else if (item.getStatus() == 4) {
            // Status 4 is also labelled successful but hides both buttons, so no action can be
            // taken.
            helper.setGone(R.id.order_type, false);
            helper.setGone(R.id.order_type2, false);
            helper.setText(R.id.order_state, "交易成功");
            helper.setGone(R.id.goods_count_down, false);
        } else if (item.getStatus() == 0) {
            // Status 0 (unpaid) offers only cancellation.
            helper.setText(R.id.order_state, "未付款");
            helper.setText(R.id.order_type, "取消订单");
            helper.getView(R.id.order_type).setBackgroundResource(R.drawable.btn_bg_store001_corners);
            helper.setGone(R.id.order_type2, false);
        }
        // The handler reads the button's displayed text at click time. These comparisons must
        // match the exact strings set in the status branches above, or the click does nothing.
        helper.setOnClickListener(R.id.order_type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and return-handling both use a confirm dialog. Only the affirm button
                // dismisses it and fires the request; other dialog clicks fall through the switch.
                if (helper.getText(R.id.order_type).equals("取消订单")) {
                    final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    cancelOrder(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_165);
                } else if (helper.getText(R.id.order_type).equals("退货处理")) {
                    final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    returnGoods(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_155);
                } else if (helper.getText(R.id.order_type).equals("发货")) {
                    // Shipping opens the courier-details dialog instead of a plain confirmation.
                    final ExpressInformationDialog expressInformationDialog = new ExpressInformationDialog(context);
                    expressInformationDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_affirm_btn:
                                    // Both courier fields must pass the non-empty check. Otherwise
                                    // a toast is shown and the dialog stays open for correction.
                                    if (StringUtil.checkStringNoNull(expressInformationDialog.getEditNumber()) && StringUtil.checkStringNoNull(expressInformationDialog.getEditName())) {
                                        expressInformationDialog.dismiss();
                                        // The entered name is passed as courierCompany and the
                                        // number as courierNumber.
                                        deliverGoods(item.getId(), expressInformationDialog.getEditName(), expressInformationDialog.getEditNumber());
                                    } else {
                                        Toast.makeText(mContext, mContext.getString(R.string.string_156) + "", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    });
                    expressInformationDialog.show();
                }
            }
        });

        // The second button is shown only for status 1, where it reads return handling. Its cancel
        // branch matches only if that text is set elsewhere.
        helper.setOnClickListener(R.id.order_type2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getText(R.id.order_type2).equals("取消订单")) {
                    final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    cancelOrder(item.getId());
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_165);
                } else if (helper.getText(R.id.order_type2).equals("退货处理")) {
                    final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(context);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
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

    /**
     * 发货接口
     */
    private void deliverGoods(String id, String courierCompany, String courierNumber) {
        // The order fields are packed into one JSON string, sent as the jsonObj form parameter
        // beside the token, rather than as separate parameters.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("courierCompany", courierCompany);
        jsonObject.put("courierNumber", courierNumber);
        Map<String, String> map = new HashMap<>();
        // UserUtil.getUser() must return a logged-in user here, since its data value is sent as
        // the token.
        map.put("token", UserUtil.getUser().getData());
        map.put("jsonObj", jsonObject.toJSONString());
        OkHttpUtils.post()
                .url(UrlAddress.DELIVER_GOODS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(context) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // A successful shipment asks the owner to reload through the registered
                        // callback. onFail takes no action, so nothing refreshes on failure.
                        selectInterfaces.Select();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 取消订单接口
     */
    private void cancelOrder(String orderId) {
        // Cancellation sends orderId as a plain form parameter; success triggers the same reload
        // callback.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("orderId", orderId);
        OkHttpUtils.post()
                .url(UrlAddress.CANCEL_ORDER)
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
     * 退货接口
     */
    private void returnGoods(String orderId) {
        // Return handling mirrors cancellation, differing only in the endpoint URL.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("orderId", orderId);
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

    /**
     * Stores the reload callback used by all three requests on success.
     */
    public void SetSelect(ArayacakOrderAdapter.SelectInterfaces selectInterfaces) {
        this.selectInterfaces = selectInterfaces;
    }

    public interface SelectInterfaces {
        void Select();
    }
}
