/*
 * Loads one order by the id passed in the launching intent, lists its goods in a RecyclerView and
 * sets status texts, button labels and view visibility from the receipt way, status, pay type and
 * close reason. Each successful load also fills phone, total, way and storeId, which the click
 * handler reads later, so they stay null or zero until the first load succeeds. Clicks choose an
 * action by comparing the current label of the operate or payment button with fixed strings, so
 * the labels written while rendering decide which dialog or screen follows. Cancelling an order or
 * confirming receipt posts the order id and, on success, reloads the details so the screen shows
 * the new status.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.baen.OrderDetailsPagerBean;
import com.gallarel.ui.adapter.OrderDetailsGoodsAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.AffirmMessageDialog2;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    private OrderDetailsGoodsAdapter adapter;
    private String id;
    private String phone;
    private String total;
    private int way;
    private String storeId;
    /**
     * Goods rows shown by the adapter. This is the same instance handed to the adapter in init, so
     * each response clears and refills it rather than assigning a new list.
     */
    private List<OrderDetailsPagerBean.DataBean.OrderDetailsBean> bean = new ArrayList<>();
    /**
     * Milliseconds left before a pay-on-pickup order's three-day window ends. It is only computed
     * for a pickup order with status 0 and pay type 3.
     */
    private int countdownTime;//3天过期

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_88);

        v.setOnClickListener(this, R.id.order_store_details);
        v.setOnClickListener(this, R.id.order_payment);
        v.setOnClickListener(this, R.id.order_operate);

        // The id must be read before the request below, which sends it as the id parameter. It is
        // also shown as the order number and passed to the payment, cancel and confirm actions.
        id = getIntent().getStringExtra("id");
        v.setRecyclerViewAdapter(R.id.order_goods_recycler, adapter = new OrderDetailsGoodsAdapter(bean, this));
        v.setRecyclerViewLayoutManager(R.id.order_goods_recycler, new LinearLayoutManager(this));
        v.setRecyclerViewNestedScrollingEnabled(R.id.order_goods_recycler, false);

        orderDetailsHttp();
    }

    /**
     * Posts the order id to the select-by-id endpoint and renders the reply. It runs once from
     * init and again after each successful cancel or confirm, and every successful run overwrites
     * the cached fields and the goods list.
     */
    private void orderDetailsHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_ORDER_BYID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<OrderDetailsPagerBean>(this) {
                    @Override
                    protected void onSuccess(OrderDetailsPagerBean data) {
                        // Only an httpCode of 200 updates anything; any other code leaves the
                        // fields, the list and the views as they were.
                        if (data.getHttpCode() == 200) {
                            phone = data.getData().getLinkNumber();
                            total = data.getData().getTotalPrice();
                            way = data.getData().getReceiptWay();
                            storeId = data.getData().getStoreId();
                            // Clearing before refilling makes a reload replace the rows instead of
                            // appending to them.
                            bean.clear();
                            bean.addAll(data.getData().getOrderDetails());
                            adapter.notifyDataSetChanged();

                            v.setText(R.id.order_number, "订单编号：" + id);
                            // createTime must be a decimal string of epoch milliseconds;
                            // Long.parseLong throws NumberFormatException on text it cannot parse.
                            v.setText(R.id.order_time, "下单时间：" + TimeUtil.formatMsecConvertTime(Long.parseLong(data.getData().getCreateTime())));
                            v.setText(R.id.order_price, "￥" + data.getData().getTotalPrice());
                            v.setText(R.id.order_store_name, data.getData().getStoreName());
                            v.setText(R.id.order_store_address, data.getData().getStoreAddress());
                            v.setText(R.id.order_contactPerson, data.getData().getReceiptName());
                            v.setText(R.id.order_phone, data.getData().getReceiptLinkTel());
                            v.setText(R.id.order_address, data.getData().getReceiptAddress());

                            // Receipt way 1 is pickup in store, and any other value takes the
                            // delivery branch. Only the listed status and pay type pairs change
                            // the state views, so an unlisted pair such as pickup with status 1
                            // leaves them as the layout or a previous load set them. The take-way
                            // text after the chain is still written in that case.
                            if (data.getData().getReceiptWay() == 1) {//到店自提
                                if (data.getData().getStatus() == 0 && data.getData().getPayType() == 0) {//待付款
                                    v.setText(R.id.order_state, "待付款");
                                    v.setText(R.id.order_hint, R.string.string_95);
                                    v.setText(R.id.order_operate, R.string.string_96);
                                    v.setVisible(R.id.order_payment, true);
                                } else if (data.getData().getStatus() == 0 && data.getData().getPayType() == 3) {//待付款提货
                                    // Status 0 with pay type 3 hides order_payment and shows
                                    // take_way_pay and the counting_down view.
                                    v.setText(R.id.order_state, "待付款提货");
                                    v.setText(R.id.order_hint, R.string.string_172);
                                    v.setText(R.id.order_operate, R.string.string_96);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.take_way_pay, true);
                                    v.setVisible(R.id.counting_down, true);

                                    // The deadline is creation time plus three days
                                    // (3*24*60*60*1000 = 259,200,000 ms) minus now. For an order
                                    // created one hour ago that is 259,200,000 - 3,600,000 =
                                    // 255,600,000 ms, passed below as 255,600 seconds. The cast to
                                    // int happens after the long arithmetic.
                                    countdownTime = (int) (Long.parseLong(data.getData().getCreateTime()) + (3 * 24 * 60 * 60 * 1000) - System.currentTimeMillis());
                                    // The timer gets the TextView through a WeakReference, so the
                                    // countdown does not by itself keep the view reachable after
                                    // the screen goes away.
                                    WeakReference<TextView> countDownView = new WeakReference<>(v.getTextView(R.id.count_down));
                                    TimeUtil.timer(countDownView, getString(R.string.string_178), countdownTime / 1000, 1);
                                } else if (data.getData().getStatus() == 2 && data.getData().getPayType() == 3) {//待提货
                                    v.setText(R.id.order_state, "待提货");
                                    v.setText(R.id.take_way_pay, R.string.string_171);
                                    v.setVisible(R.id.take_way_pay, true);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 2 && (data.getData().getPayType() == 1 || data.getData().getPayType() == 2)) {//待提货
                                    v.setText(R.id.order_state, "待提货");
                                    v.setText(R.id.take_way_pay, R.string.string_171);
                                    v.setText(R.id.order_operate, R.string.string_98);
                                    v.setVisible(R.id.take_way_pay, false);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 3) {//交易成功
                                    if (data.getData().getPayType() == 3) {
                                        v.setVisible(R.id.take_way_pay, true);
                                    } else {
                                        v.setVisible(R.id.take_way_pay, false);
                                    }
                                    v.setText(R.id.order_state, "交易成功");
                                    v.setText(R.id.order_operate, R.string.string_98);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 4) {//交易成功
                                    if (data.getData().getPayType() == 3) {
                                        v.setVisible(R.id.take_way_pay, true);
                                    } else {
                                        v.setVisible(R.id.take_way_pay, false);
                                    }
                                    v.setText(R.id.order_state, "交易成功");
                                    v.setVisible(R.id.order_operate, false);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 5) {//交易关闭
                                    if (data.getData().getPayType() == 3) {
                                        v.setVisible(R.id.take_way_pay, true);
                                    } else {
                                        v.setVisible(R.id.take_way_pay, false);
                                    }
                                    // Close reasons 0 to 3 map to timeout, buyer cancel, seller
                                    // cancel and returned goods. Any other value leaves order_hint
                                    // with its earlier text.
                                    if (data.getData().getCloseReason() == 0) {
                                        v.setText(R.id.order_hint, "关闭原因：订单超时");
                                    } else if (data.getData().getCloseReason() == 1) {
                                        v.setText(R.id.order_hint, "关闭原因：买家取消订单");
                                    } else if (data.getData().getCloseReason() == 2) {
                                        v.setText(R.id.order_hint, "关闭原因：卖家取消订单");
                                    } else if (data.getData().getCloseReason() == 3) {
                                        v.setText(R.id.order_hint, "关闭原因：退货订单");
                                    }
                                    v.setText(R.id.order_state, "交易关闭");
                                    v.setVisible(R.id.order_relative, false);
                                    v.setBackgroundColor(R.id.order_bg, getResources().getColor(R.color.color43));
                                }

                                // These lines are written after the status chain, so every pickup
                                // response, matched or not, labels the take way and shows
                                // order_arayacak.
                                v.setText(R.id.take_way, "到店提货");
                                v.setVisible(R.id.order_arayacak, true);
                            } else {
                                // Delivery orders branch on status alone; the pay type is not
                                // consulted here.
                                if (data.getData().getStatus() == 0) {//待付款
                                    v.setText(R.id.order_state, "待付款");
                                    v.setText(R.id.order_hint, R.string.string_95);
                                    v.setText(R.id.order_operate, R.string.string_96);
                                    v.setVisible(R.id.order_payment, true);
                                } else if (data.getData().getStatus() == 1) {//等待发货
                                    v.setText(R.id.order_state, "等待发货");
                                    v.setText(R.id.order_operate, R.string.string_98);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 2) {//等待确认收货
                                    v.setText(R.id.order_state, "等待确认收货");
                                    // Status 2 relabels order_payment to the exact text onClick
                                    // compares against, so tapping it opens the confirm-receipt
                                    // dialog. Its visibility is not changed here.
                                    v.setText(R.id.order_payment, "确认收货");
                                    v.setText(R.id.order_operate, R.string.string_98);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 3) {//交易成功
                                    v.setText(R.id.order_state, "交易成功");
                                    v.setText(R.id.order_operate, R.string.string_98);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 4) {//交易成功
                                    v.setText(R.id.order_state, "交易成功");
                                    v.setVisible(R.id.order_operate, false);
                                    v.setVisible(R.id.order_payment, false);
                                    v.setVisible(R.id.order_hint, false);
                                } else if (data.getData().getStatus() == 5) {//交易关闭
                                    if (data.getData().getCloseReason() == 0) {
                                        v.setText(R.id.order_hint, "关闭原因：订单超时");
                                    } else if (data.getData().getCloseReason() == 1) {
                                        v.setText(R.id.order_hint, "关闭原因：买家取消订单");
                                    } else if (data.getData().getCloseReason() == 2) {
                                        v.setText(R.id.order_hint, "关闭原因：卖家取消订单");
                                    } else if (data.getData().getCloseReason() == 3) {
                                        v.setText(R.id.order_hint, "关闭原因：退货订单");
                                    }
                                    v.setText(R.id.order_state, "交易关闭");
                                    v.setVisible(R.id.order_relative, false);
                                    v.setBackgroundColor(R.id.order_bg, getResources().getColor(R.color.color43));
                                }

                                // Every delivery response hides order_arayacak and counting_down,
                                // whatever the status.
                                v.setText(R.id.take_way, "发货门店");
                                v.setVisible(R.id.order_arayacak, false);
                                v.setVisible(R.id.counting_down, false);
                            }
                        }
                    }

                    // Failures are not handled here; the page keeps whatever it last showed.
                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The payment and operate buttons keep the same ids in every state, so each case reads the
        // button's current label to decide what to do. A label that matches neither literal does
        // nothing.
        switch (view.getId()) {
            case R.id.order_operate://取消订单 / 申请退货
                // Only a label equal to this literal opens the cancel dialog. The text is whatever
                // orderDetailsHttp last wrote to order_operate.
                if (v.getTextView(R.id.order_operate).getText().equals("取消订单")) {
                    final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(OrderDetailsActivity.this);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                // Only the affirm button acts. It closes the dialog before the
                                // cancel request starts, and the reload follows on success.
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    cancelOrder(id);
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.string_165);
                } else if (v.getTextView(R.id.order_operate).getText().equals("申请退货")) {
                    AffirmMessageDialog2 affirmMessageDialog = new AffirmMessageDialog2(OrderDetailsActivity.this);
                    affirmMessageDialog.setBtnText(getString(R.string.string_160), getString(R.string.string_174));
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    // phone holds the link number from the last successful load. A
                                    // null value (before any load) or an empty one stops here with
                                    // a message instead of dialing.
                                    if (phone == null || phone.equals("")) {
                                        showAffirmMessage("该门店没有提供联系方式");
                                        return;
                                    }
                                    call(phone);
                                    break;
                            }
                        }
                    });

                    affirmMessageDialog.show("申请退货可直接联系卖家协商后退货", R.string.string_98);
                }

                break;
            case R.id.order_payment://付款 / 确认收货
                // Only an exact label match opens payment, with receipt way, order id and total
                // price taken from the last load. way is sent as a string, so 1 becomes "1".
                if (v.getTextView(R.id.order_payment).getText().equals("去付款")) {
                    // A new Bundle is built before each skip, so values from an earlier click are
                    // not carried over.
                    bundleData = new Bundle();
                    bundleData.putString("way", way + "");
                    bundleData.putString("id", id);
                    bundleData.putString("total", total);
                    skip(SelectPayActivity.class);

                } else if (v.getTextView(R.id.order_payment).getText().equals("确认收货")) {
                    AffirmMessageDialog2 affirmMessageDialog = new AffirmMessageDialog2(OrderDetailsActivity.this);
                    affirmMessageDialog.setBtnText(getString(R.string.string_160), getString(R.string.string_175));
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_affirm_btn:
                                    // The dialog is closed first; the receipt request then posts
                                    // the order id and reloads on success.
                                    affirmMessageDialog.dismiss();
                                    confirmHttp(id);
                                    break;
                            }
                        }
                    });

                    affirmMessageDialog.show("是否确认已收货", R.string.string_104);
                }

                break;
            case R.id.order_store_details://店铺详情
                bundleData = new Bundle();
                // storeId is null until the details have loaded, so a tap before then passes a
                // null store id.
                bundleData.putString("storeId", storeId);
                skip(ShopInfoActivity.class);
                break;
        }
    }

    //取消订单
    private void cancelOrder(String id) {
        Map<String, String> map = new HashMap<>();
        // This endpoint takes the id under orderId, unlike the details request, which uses id.
        map.put("orderId", id);
        OkHttpUtils
                .post()
                .url(UrlAddress.CANCEL_ORDER)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Reloads whatever the MessageData reply holds, so the displayed status
                        // comes from the server rather than being changed locally.
                        orderDetailsHttp();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    //确认收货
    private void confirmHttp(String id) {
        // Same flow as cancelOrder against the confirm-receiving endpoint: the order id goes as
        // orderId, and any successful reply triggers a full reload.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);
        OkHttpUtils
                .post()
                .url(UrlAddress.CONFIRM_RECEIVING)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        orderDetailsHttp();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    private void call(String phone) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in, and the user still has to
            // place the call. The number is appended after tel: as is.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Reached when startActivity throws, for example ActivityNotFoundException when no app
            // handles dialing.
            showAffirmMessage("您的手机不具备拨打电话功能，建议您换一台手机");
        }
    }
}
