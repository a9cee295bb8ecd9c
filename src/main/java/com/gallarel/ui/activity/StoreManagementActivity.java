/*
 * Store owner's order screen: a header with the store's name, address, type icon and picture, and
 * three tabbed order lists below it. init builds the three fragments, binds them to a ViewPager
 * and the TabLayout, and fetches the store through storeHttp using the logged-in user's token. A
 * button opens a dialog for a phone number. Once the number passes the phone check, giftHttp sends
 * it to the coupon verification endpoint and reports the outcome. onStart queues a tab underline
 * adjustment.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.baen.StoresBean;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmChargeOffDialog;
import com.gallarel.ui.fragment.ArayacakOrderFragment;
import com.gallarel.ui.fragment.DeliveryOrderFragment;
import com.gallarel.ui.fragment.FailureOrderFragment;
import com.gallarel.ui.view.TabUnderline;
import com.gallarel.utils.ActivityUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManagementActivity extends BaseActivity {

    private ViewPager pager;
    private TabLayout tabs;

    /**
     * Holds the pages in the same order as title, since the pager adapter uses one position to
     * index both.
     */
    public List<Fragment> list;
    /**
     * Tab captions for delivery, self pickup and expired orders, matched by index to list.
     */
    public String[] title = {"快递订单", "自提订单", "失效订单"};
    private ImageView imageView;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_store_manage_ment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_43);
        list = new ArrayList<>();
        list.add(new DeliveryOrderFragment());
        list.add(new ArayacakOrderFragment());
        list.add(new FailureOrderFragment());
        pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), list));
        // A limit of 2 keeps both neighbours alive, so with three pages all fragments stay created
        // while switching tabs.
        pager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(pager);
        // Fixed mode spreads the three tabs across the width instead of letting them scroll.
        tabs.setTabMode(TabLayout.MODE_FIXED);
        imageView = findViewById(R.id.store_type);
        v.setOnClickListener(this, R.id.cancel_collect);
        storeHttp();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_collect://核销券码
                // A new dialog is built for each tap; its confirm button is handled by the
                // listener below rather than by this activity.
                final AffirmChargeOffDialog affirmChargeOffDialog = new AffirmChargeOffDialog(this);
                affirmChargeOffDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                // An invalid number shows string_141 and leaves the dialog open
                                // for another try; a valid one closes it and sends the request.
                                if (!StringUtil.isPhoneNumValid(affirmChargeOffDialog.getEditPhone())) {
                                    Toast.makeText(StoreManagementActivity.this, getString(R.string.string_141), Toast.LENGTH_SHORT).show();
                                } else {
                                    affirmChargeOffDialog.dismiss();
                                    giftHttp(affirmChargeOffDialog.getEditPhone());
                                }
                                break;
                        }
                    }
                });
                affirmChargeOffDialog.show();
                break;
        }
    }

    //兑换礼品
    private void giftHttp(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        OkHttpUtils.post()
                .url(UrlAddress.VERIFY_COUPON)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {

                    @Override
                    protected void onSuccess(final MessageData data) {
                        // The outcome is read from the response's own HTTP code: 200 counts as
                        // success and any other value as failure; nothing is shown when the
                        // request itself fails.
                        if (data.getHttpCode() == 200) showAffirmMessage("核销成功");
                        else
                            showAffirmMessage("核销失败");
                    }

                    @Override
                    protected void onFail(final int code, final String msg) {
                    }
                });
    }


    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;


        public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the list passed in, which is the activity's list field.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        //此方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes title directly; with three fragments and three titles the indexes
            // line up.
            return title[position];
        }
    }

    //获取门店信息
    private void storeHttp() {
        Map<String, String> map = new HashMap<>();
        // The logged-in user's token tells the server whose store to return.
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_STORE_BYUSERID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoresBean>(this) {

                    @Override
                    protected void onSuccess(final StoresBean data) {
                        v.setText(R.id.store_name,data.getData().getName());
                        v.setText(R.id.store_address,data.getData().getAddress());
                        // Maps the store type to its icon; a type other than "sign", "cooperation"
                        // or "join" leaves the image as the layout set it.
                        if (data.getData().getType().equals("sign")) {
                            imageView.setImageResource(R.drawable.ico_sign_shop);
                        } else if (data.getData().getType().equals("cooperation")) {
                            imageView.setImageResource(R.drawable.ico_partner_shop);
                        } else if (data.getData().getType().equals("join")) {
                            imageView.setImageResource(R.drawable.ico_franchisee);
                        }
                        ActivityUtil.loadingImageViewUrl(StoreManagementActivity.this,v.getView(R.id.store_image),data.getData().getPic());
                    }

                    @Override
                    protected void onFail(final int code, final String msg) {
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the underline setup to a later pass of the UI thread, after the tabs have
        // been measured, and it repeats on every start.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                new TabUnderline().setIndicator(tabs, 30, 30);
            }
        });
    }
}
