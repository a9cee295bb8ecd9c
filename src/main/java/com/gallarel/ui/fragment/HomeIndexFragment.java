/*
 * Builds the home screen's tabs: a fixed first home tab followed by one tab per goods class
 * returned from the server, shown in a ViewPager linked to a TabLayout. initData clears the tabs,
 * re-adds the home tab and fetches the classes again. It runs at start, on the retry button and
 * whenever the reported city differs from the stored one. The city is read again from Constants on
 * resume and when the fragment becomes visible. A broadcast with RECEIVER_ACTION moves the pager
 * back to the first tab.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.HomeFragmentData;
import com.gallarel.baen.http.SelectGoodsClass;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.adapter.HomeViewPageAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.gallarel.ui.dialog.SelectCityDialog;
import com.gallarel.ui.popup.HomeClassesPopupWindow;
import com.gallarel.ui.popup.LocatingCityPopupWindow;
import com.gallarel.utils.ActivityUtil;
import com.gallarel.utils.Constants;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeIndexFragment extends BaseFragment implements LocatingCityPopupWindow.OnLocatingReturnCityListener, BaseQuickAdapter.OnItemChildClickListener {
    private TabLayout tablayout;
    private ViewPager viewPager;
    private HomeViewPageAdapter adapter;
    /**
     * Shared with HomeViewPageAdapter and handed to the classes popup. Its index 0 is always the
     * home tab.
     */
    private List<HomeFragmentData> datas = new ArrayList<>();
    /**
     * Compared in OnLocatingReturnCity to decide whether the tabs must be rebuilt.
     */
    private String city = Constants.getIndexLocatingCity();
    private SelectCityDialog mSelectCityDialog;
    private HomeClassesPopupWindow mClassesPopupWindow;
    private HomeItemHomeFragment mHomeItemHomeFragment;
    /**
     * Holds the class list from the last successful response.
     */
    private List<SelectGoodsClass.Data> mGoodsClasses = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_index;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        resetStatusViewHeight(R.id.basestatus_view);
        tablayout = v.getView(R.id.tablayout);
        viewPager = v.getView(R.id.viewPager);
        tablayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter = new HomeViewPageAdapter(getChildFragmentManager(), datas));

        v.setOnClickListener(this, R.id.select_city, R.id.menu_btn
                , R.id.shop_class, R.id.my_ico, R.id.refresh_work_btn);
        mSelectCityDialog = new SelectCityDialog(mContext);
        mSelectCityDialog.setOnLocatingReturnCityListener(this);
        mClassesPopupWindow = new HomeClassesPopupWindow(mContext, v.getView(R.id.index_head_layout));
        mClassesPopupWindow.setOnItemChildClickListener(this);
        v.setText(R.id.select_city, city);
        initData();
        initReceiver();
    }


    /**
     * Adds tabs after the home tab that initData already placed. Code "clear" adds a clearance
     * tab, "class" adds a goods tab with the class id and level as arguments, and any other code
     * is skipped.
     */
    private void http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.SELECT_GOODS_CLASS_LIST)
                .params(map)
                .build().execute(new HttpArrayCallback<SelectGoodsClass>(mContext) {

            @Override
            protected void onSuccess(SelectGoodsClass data) {
                mGoodsClasses.clear();
                mGoodsClasses.addAll(data.getData());
                for (int i = 0; i < mGoodsClasses.size(); i++) {
                    SelectGoodsClass.Data goodsClass = mGoodsClasses.get(i);
                    if (goodsClass.code.equals("clear"))
                        datas.add(new HomeFragmentData(goodsClass.name, new HomeItemClearanceFragment()));
                    else if (goodsClass.code.equals("class")) {
                        HomeItemGoodsFragment fragment = new HomeItemGoodsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", goodsClass.id);
                        bundle.putString("level", goodsClass.level);
                        fragment.setArguments(bundle);
                        datas.add(new HomeFragmentData(goodsClass.name, fragment));
                    }
                }
                adapter.notifyDataSetChanged();
                v.setGone(R.id.null_network_layout, false);
            }

            @Override
            protected void onFail(int code, String msg) {
                // The no-network layout holds refresh_work_btn, which calls initData to retry.
                v.setGone(R.id.null_network_layout, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the tabs only when the stored city changed while the fragment was away.
        OnLocatingReturnCity(Constants.getIndexLocatingCity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            OnLocatingReturnCity(Constants.getIndexLocatingCity());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_city:
                // The city dialog opens only if ActivityUtil reports the location permission.
                if (ActivityUtil.getLocatingPermission(mContext))
                    mSelectCityDialog.show(Constants.getCity());
                break;
            case R.id.menu_btn:
                // The scan result comes back through returnQrCameraData.
                openQrCamera(0);
                break;
            case R.id.my_ico:
                // With user data present it switches MainActivity to the main_rb4 tab. Otherwise
                // it opens the login screen.
                if (StringUtil.checkStringNoNull(UserUtil.getUser()
                        .getData()))
                    MainActivity.startJumpFragment(getContext(), R.id.main_rb4);
                else
                    skip(LoginActivity.class);
                break;
            case R.id.shop_class:
                // The popup gets the tab list and the current index. A click on its
                // classesTextView comes back through onItemChildClick.
                mClassesPopupWindow.show(datas, viewPager.getCurrentItem());
                break;
            case R.id.refresh_work_btn:
                initData();
                break;
        }
    }

    @Override
    protected void returnQrCameraData(int requestCode, String result) {
        // Opens the goods page looked up by the scanned code.
        bundleData = new Bundle();
        bundleData.putString("goodsCode", result);
        skip(GoodsInfoActivity.class);
    }

    @Override
    public void OnLocatingReturnCity(String city) {
        // When the city is unchanged, only the label is refreshed.
        if (!city.equals(this.city)) {
            this.city = city;
            Constants.setIndesLocationCity(city);
            initData();
        }
        v.setText(R.id.select_city, city);
    }

    private void initData() {
        datas.clear();
        // The home tab is recreated on every rebuild and kept in mHomeItemHomeFragment.
        datas.add(new HomeFragmentData("首页", mHomeItemHomeFragment = new HomeItemHomeFragment()));
        adapter.notifyDataSetChanged();
        http();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.classesTextView:
                // The popup's position is used directly as the pager index, since both read the
                // same datas list.
                viewPager.setCurrentItem(position);
                break;
        }
    }


    /*-----------Receiver-----------*/
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION);
        // Every call registers a new receiver instance on mContext. onDestroy unregisters it.
        mContext.registerReceiver(mReceiver = new HomeIndexEventBroadcastReceiver(), intentFilter);
    }

    private HomeIndexEventBroadcastReceiver mReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initReceiver ran.
        if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
    }

    public static final String RECEIVER_ACTION = "com.gallarel.ui.fragment.HomeItemHome$HomeIndexEventBroadcastReceiver";

    /**
     * Static, so other code can send the fragment back to its first tab without holding a
     * reference to it.
     */
    public static void sendReceiver(Context context) {
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION);
        context.sendBroadcast(intent);
    }

    public class HomeIndexEventBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Index 0 is the home tab that initData always adds first.
            HomeIndexFragment.this.viewPager.setCurrentItem(0);
        }

    }
}
