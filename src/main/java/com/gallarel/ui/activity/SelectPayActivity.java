/*
 * Lets the user pay an order whose id, amount and cash-option flag arrive as intent extras, by
 * Alipay, WeChat or a confirmed switch to cash. Both online routes post the same ORDER_PAY request
 * with a different type, then hand the returned data to the matching SDK. Alipay's blocking payV2
 * runs on a worker thread and its result comes back through payHandler, while WeChat's outcome
 * arrives later as a broadcast to mRefreshBroadcastReceiver. Either success path ends in
 * checkOrderStatus, which opens PaySucceedActivity once the server answers 200; the cash path
 * instead updates the pay way and opens OrderDetailsActivity.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.gallarel.R;
import com.gallarel.alipay.PayResult;
import com.gallarel.baen.CheckOrderBean;
import com.gallarel.baen.MessageData;
import com.gallarel.baen.PayBean;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式
 */
public class SelectPayActivity extends BaseActivity {
    /**
     * All three are read once in init and then shared by every request: id is sent as orderId or
     * billNo, total is sent as tatal and shown as the price, and way only decides whether the cash
     * option is shown.
     */
    private String id, total, way;//订单id
    /**
     * Created only when the WeChat order data arrives, because the app id comes from the server
     * response.
     */
    private IWXAPI mIwxapi;
    /**
     * Marks a Message from the Alipay worker thread; payHandler acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_select_pay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_132);
        // A missing extra leaves its field null; way is compared with "0" below, and id and total
        // go straight into the request maps.
        id = getIntent().getStringExtra("id");
        total = getIntent().getStringExtra("total");
        way = getIntent().getStringExtra("way");
        v.setText(R.id.order_price,"￥" + total);
        v.setOnClickListener(this, R.id.ali_pay);
        v.setOnClickListener(this, R.id.wx_pay);
        v.setOnClickListener(this, R.id.cash_pay);
        // Only the exact string "0" takes this branch; any other value passes true to setGone
        // instead.
        if (way.equals("0")) {//不显示
            v.setGone(R.id.cash_pay, false);
        } else {
            v.setGone(R.id.cash_pay, true);
        }
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXPayEntryActivity.ACTION_PAY_RESULT);
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ali_pay:
                aliPay();
                break;
            case R.id.wx_pay:
                requestPay();
                break;
            case R.id.cash_pay:
                // Clicking cash does not apply it yet: the pay way changes only after the dialog's
                // confirm button is pressed, and clicks on any other dialog view fall through the
                // switch and do nothing.
                AffirmMessageDialog affirmMessageDialog=new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                affirmMessageDialog.dismiss();
                                updateOrderPayWay();
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.string_176);
                break;
        }
    }

    /**
     * 修改回款方式
     */
    private void updateOrderPayWay() {
        // Sends the order id with payWay fixed at "3"; no amount is sent on this path.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);
        map.put("payWay", "3");
        OkHttpUtils
                .post()
                .url(UrlAddress.UPDATE_ORDER_PAY_WAY)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(SelectPayActivity.this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Only an HTTP code of 200 moves on; for any other code, and in onFail,
                        // the user stays on this screen and can choose again.
                        if (data.getHttpCode() == 200) {
                            bundleData = new Bundle();
                            bundleData.putString("id", id);
                            skip(OrderDetailsActivity.class);
                            // Finishing means Back from the details screen does not return to this
                            // chooser.
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }


    /**
     * 查询订单支付状态，已支付则进入支付成功页面
     */
    private void checkOrderStatus() {
        // Shared by both payment routes: Alipay calls it after a 9000 result, and the broadcast
        // receiver calls it after WeChat reports back.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);
        OkHttpUtils
                .post()
                .url(UrlAddress.CHECK_ORDER_STATUS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<CheckOrderBean>(SelectPayActivity.this) {
                    @Override
                    protected void onSuccess(CheckOrderBean data) {
                        // The decision rests only on getHttpCode() being 200; the rest of the
                        // CheckOrderBean payload is not read here.
                        if (data.getHttpCode() == 200) {
                            bundleData = new Bundle();
                            bundleData.putString("id", id);
                            skip(PaySucceedActivity.class);
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 微信
     */
    private void requestPay() {
        // Same request as aliPay except that type is WX_APP and the body text differs; the key is
        // spelled tatal and must match what the server reads.
        Map<String, String> map = new HashMap<>();
        map.put("title", "测试商品");
        map.put("body", "微信支付支付");
        map.put("uniqueUrl", "http://localhost:81/order/orderPayComplete");
        map.put("type", "WX_APP");
        map.put("tatal", total);
        map.put("billNo", id);
        OkHttpUtils
                .post()
                .url(UrlAddress.ORDER_PAY)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<PayBean>(SelectPayActivity.this) {
                    // Left empty because onResponse, which gets the raw JSON string, does all the
                    // work for this request.
                    @Override
                    protected void onSuccess(PayBean data) {

                    }

                    @Override
                    protected void onResponse(String data) {
                        Log.e("----", data);
                        // Because the raw text is parsed here, a reply that is not JSON or has no
                        // data object fails here or in setWeChat rather than in the typed
                        // callback.
                        JSONObject obj = JSONObject.parseObject(data);
                        setWeChat(obj);
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * Expects obj.data to hold appid, partnerid, prepayid, noncestr, timestamp, package and
     * paySign as strings. The app id is used three times: to create the API object, to register it
     * and to fill the request.
     */
    private void setWeChat(JSONObject obj) {
        JSONObject jsonObject = obj.getJSONObject("data");
        mIwxapi = WXAPIFactory.createWXAPI(this, jsonObject.getString("appid"));
        mIwxapi.registerApp(jsonObject.getString("appid"));
        // If WeChat is not installed, only a toast appears and no order check runs. When it is
        // installed, sendReq returns without a result, and the outcome reaches this screen only
        // through the ACTION_PAY_RESULT broadcast.
        if (mIwxapi != null && mIwxapi.isWXAppInstalled()) {
            PayReq req = new PayReq();
            //应用的appid
            req.appId = jsonObject.getString("appid");
            //商户号
            req.partnerId = jsonObject.getString("partnerid");
            //返回的prepay_id
            req.prepayId = jsonObject.getString("prepayid");
            //随机字符串
            req.nonceStr = jsonObject.getString("noncestr");
            //时间戳
            req.timeStamp = jsonObject.getString("timestamp");
            //商家根据财付通文档填写的数据和签名
            req.packageValue = jsonObject.getString("package");
            //商家根据微信开放平台文档对数据做的签名
            req.sign = jsonObject.getString("paySign");
            //发送请求
            mIwxapi.sendReq(req);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created as a field, so it binds to the main thread's Looper when the activity is built; that
     * lets the worker thread's result be shown with Toast and passed to checkOrderStatus on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2, posted from aliPay with what set to
                    // SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商家以服务端异步通知为准,客户端支付结束后，请调用服务端查询接口，获取支付结果
                     */
                    String result = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SelectPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only the 9000 status triggers a server check; every other status just
                        // shows a toast and leaves the user here to try again.
                        checkOrderStatus();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中，
                        Toast.makeText(SelectPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 判断resultStatus 为“6001”则代表支付取消
                        Toast.makeText(SelectPayActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 判断resultStatus 为“6002”则代表网络异常
                        Toast.makeText(SelectPayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        // 判断resultStatus 为“5000”则代表重复请求
                        Toast.makeText(SelectPayActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判定为支付失败
                        Toast.makeText(SelectPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝
     */
    private void aliPay() {
        // Posts the same fields as requestPay but with type ALI_APP; the server's reply must
        // contain data.html, which is passed unchanged to the Alipay SDK as the order string.
        Map<String, String> map = new HashMap<>();
        map.put("title", "测试商品");
        map.put("body", "支付宝支付");
        map.put("uniqueUrl", "http://localhost:81/order/orderPayComplete");
        map.put("type", "ALI_APP");
        map.put("tatal", total);
        map.put("billNo", id);
        OkHttpUtils
                .post()
                .url(UrlAddress.ORDER_PAY)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(SelectPayActivity.this) {
                    @Override
                    protected void onSuccess(BaseBean data) {

                    }

                    @Override
                    protected void onResponse(String data) {
                        Log.e("zhifubaof", data);
                        JSONObject obj = JSONObject.parseObject(data);
                        // A reply with no data object makes getJSONObject return null and this
                        // line throw a NullPointerException, before any thread starts.
                        final String orderInfo = obj.getJSONObject("data").getString("html");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(SelectPayActivity.this);
                                // payV2 blocks until the Alipay flow ends and then returns its
                                // result map, which is why this runs on payThread.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The result is not handled on this thread; it goes to payHandler
                                // so that status handling runs on the main thread.
                                payHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    //广播接受者，接收动态广播知道是否支付成功，成功了刷新后台数据
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到具体广播后做的处理
            if (intent.getAction().equals(WXPayEntryActivity.ACTION_PAY_RESULT)) {
                checkOrderStatus();
            }
        }
    };


}
