/*
 * Builds the account tab: click handlers are wired once in init, then every onStart checks the
 * cached user token and either switches to the logged-out layout or fires two independent POST
 * requests, one for the profile (phone, balance, gift banner, store entry) and one for the latest
 * order awaiting pickup. Both requests send the token, and their callbacks only update views,
 * except that the profile callback also rewrites the cached user's phone. Clicks open other
 * activities, with extras passed through bundleData, and most targets first send a logged-out user
 * to LoginActivity.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.MyFragmentUserBean;
import com.gallarel.baen.SelectLatestOrderBean;
import com.gallarel.ui.activity.AccountPurseActivity;
import com.gallarel.ui.activity.InvitationActivity;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.MyFavoriteActivity;
import com.gallarel.ui.activity.OrderDetailsActivity;
import com.gallarel.ui.activity.OrderManagementActivity;
import com.gallarel.ui.activity.SettingActivity;
import com.gallarel.ui.activity.ShippingAddressActivity;
import com.gallarel.ui.activity.StoreManagementActivity;
import com.gallarel.ui.base.BaseFragment;
import com.gallarel.utils.ActivityUtil;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HomeMyFragment extends BaseFragment {

    /**
     * Id of the order loaded by orderHttp and read when pick_goods is clicked; it stays null until
     * an order has been loaded.
     */
    private String latestOrderId;
    /**
     * Milliseconds left in the pickup window, computed in orderHttp and divided by 1000 before it
     * is handed to the timer.
     */
    private int countdownTime;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_my;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        // Every listener registered here is this fragment, so onClick tells the targets apart by
        // view id.
        v.setOnClickListener(this,R.id.relative_address);
        v.setOnClickListener(this,R.id.relative_collect);
        v.setOnClickListener(this,R.id.relative_store);
        v.setOnClickListener(this,R.id.relative_setting);
        v.setOnClickListener(this,R.id.all_orders);
        v.setOnClickListener(this,R.id.immediately_invite);

        v.setOnClickListener(this,R.id.obligation);
        v.setOnClickListener(this,R.id.drop_shipping);
        v.setOnClickListener(this,R.id.wait_receiving);
        v.setOnClickListener(this,R.id.linear_balance);
        v.setOnClickListener(this,R.id.pick_goods);
        v.setOnClickListener(this,R.id.not_login);
        v.setOnClickListener(this,R.id.my_spree);
    }

    /**
     * Runs each time the fragment starts, so the profile and the latest order are fetched again on
     * every return, which also picks up a login made in another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        // An empty token counts as logged out. The flag passed to setGone is true to show a view,
        // so this branch shows the not_login prompt and hides the logged-in block and the store
        // and pickup rows, the reverse of the else branch.
        if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
            v.setGone(R.id.logging_status,false);
            v.setGone(R.id.not_login,true);
            v.setGone(R.id.relative_store,false);
            v.setGone(R.id.relative_pick,false);
            v.setGone(R.id.pick_goods,false);
        }else {
            v.setGone(R.id.logging_status,true);
            v.setGone(R.id.not_login,false);
            // The two requests are not chained, and either callback may arrive first.
            myUserHttp();

            orderHttp();
        }
    }


    /**
     * Fetches the newest order for the token. A 200 with data fills the pickup card and starts the
     * countdown, and a 200 without data hides the card. Any other code, or a failure, leaves the
     * views as they were.
     */
    private void orderHttp(){
        Map<String, String> map = new HashMap<>();
        map.put("token",UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_LATEST_ORDER).params(map).build().execute(new HttpArrayCallback<SelectLatestOrderBean>(getContext()){
            @Override
            protected void onSuccess(SelectLatestOrderBean data) {
                if (data.getHttpCode() == 200){

                    if (data.getData() !=  null){
                        latestOrderId = data.getData().getId();
                        v.setVisible(R.id.relative_pick,true);
                        v.setVisible(R.id.pick_goods,true);
                        v.setText(R.id.shop_name,data.getData().getName());
                        v.setText(R.id.shop_number,"x" + data.getData().getQuantity());
                        v.setText(R.id.pick_goods_address,data.getData().getStoreName());
                        ActivityUtil.loadingImageViewUrl(mContext, v.getView(R.id.goods_image),data.getData().getImg());
                        // pickup window ends three days after the order was created
                        countdownTime = (int) ((Long.parseLong(data.getData().getCreateTime()) + 3*24*60*60*1000) - System.currentTimeMillis());
                        // Example: for an order created 30 hours ago, 72 - 30 = 42 hours remain,
                        // which is 151,200,000 ms, so the timer receives 151,200 seconds. The view
                        // is held through a WeakReference so that the timer does not keep it
                        // reachable.
                        WeakReference<TextView> countDownView = new WeakReference<>(v.getView(R.id.count_down));
                        TimeUtil.timer(countDownView, getString(R.string.string_178),countdownTime/1000, 1);
                    }else {
                        v.setGone(R.id.relative_pick,false);
                        v.setGone(R.id.pick_goods,false);
                    }

                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }

    /**
     * Fetches the profile for the token. On a 200 the phone is written into the cached User and
     * committed, so later UserUtil reads see it, and then the phone and balance are displayed as
     * the server returned them.
     */
    private void myUserHttp(){
        Map<String, String> map = new HashMap<>();
        map.put("token",UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.MINE_INDEX_USER).params(map).build().execute(new HttpArrayCallback<MyFragmentUserBean>(getContext()){
            @Override
            protected void onSuccess(MyFragmentUserBean data) {
                if (data.getHttpCode() == 200){
                    User user = UserUtil.getUser();
                    user.setPhone(data.getData().getPhone());
                    UserUtil.commitUser(user);
                    v.setText(R.id.my_phone,data.getData().getPhone());
                    v.setText(R.id.user_price,data.getData().getBalance());
                    // Only a giftStatus of exactly 1 shows the advertising view; every other value
                    // hides it.
                    if (data.getData().getGiftStatus() == 1){
                        v.setGone(R.id.advertising,true);
                    }else {
                        v.setGone(R.id.advertising,false);
                    }
                    // The store management row is visible only when isShow is true, and onStart
                    // hides it for logged-out users.
                    if (data.getData().isShow()){
                        v.setGone(R.id.relative_store,true);
                    }else {
                        v.setGone(R.id.relative_store,false);
                    }
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh bundle on each click keeps keys from an earlier click, such as type or
        // hideCheck, out of this one.
        bundleData = new Bundle();
        switch (v.getId()){
            case R.id.relative_address:
                // Each gated case reads the token at click time, not the state seen in onStart, so
                // a logout done elsewhere still routes the click to LoginActivity.
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    bundleData = new Bundle();
                    bundleData.putBoolean("hideCheck",true);
                    skip(ShippingAddressActivity.class);
                }
                break;

            case R.id.relative_collect:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    skip(MyFavoriteActivity.class);
                }
                break;

            // No login check here, because this row is shown only from a logged-in profile
            // response.
            case R.id.relative_store:
                skip(StoreManagementActivity.class);
                break;

            case R.id.relative_setting:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    skip(SettingActivity.class);
                }
                break;

            case R.id.all_orders:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    // The type string selects the order tab: 全部 (all), and the later cases use
                    // 待付款, 待发货 and 待收货 (awaiting payment, shipment and receipt).
                    bundleData.putString("type","全部");
                    skip(OrderManagementActivity.class);
                }
                break;

            case R.id.obligation:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    bundleData.putString("type","待付款");
                    skip(OrderManagementActivity.class);
                }
                break;

            case R.id.drop_shipping:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    bundleData.putString("type","待发货");
                    skip(OrderManagementActivity.class);
                }
                break;

            case R.id.wait_receiving:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    bundleData.putString("type","待收货");
                    skip(OrderManagementActivity.class);
                }
                break;

            case R.id.immediately_invite:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    skip(InvitationActivity.class);
                }
                break;

            case R.id.linear_balance:
                if (UserUtil.getUser().getData().equals("") || UserUtil.getUser().getData() == null) {
                    skip(LoginActivity.class);
                }else {
                    skip(AccountPurseActivity.class);
                }
                break;

            // No login check here, because pick_goods is made visible only after orderHttp has
            // loaded an order and set latestOrderId.
            case R.id.pick_goods:
                bundleData = new Bundle();
                bundleData.putString("id",latestOrderId);
                skip(OrderDetailsActivity.class);
                break;

            case R.id.my_spree:
                // Passes the main_rb2 id to MainActivity instead of opening a screen through skip.
                MainActivity.startJumpFragment(mContext,R.id.main_rb2);
                break;

            case R.id.not_login:
                // The prompt is shown only while logged out, so it always goes straight to login.
                skip(LoginActivity.class);
                break;

        }
    }
}
