/*
 * Reads the order filter from the intent, defaults it, and passes the same value to both list
 * fragments. It then wires those fragments into the ViewPager through HomeViewPageAdapter and lets
 * the TabLayout take its labels from the page titles.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.gallarel.R;
import com.gallarel.baen.HomeFragmentData;
import com.gallarel.ui.adapter.HomeViewPageAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.fragment.OrderDeliverFragment;
import com.gallarel.ui.fragment.StorePickOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: delivery orders and store pick-up orders in two tabs. The "type" extra (全部, 待付款,
 * 待发货 or 待收货) is the filter both lists start with. The delivery list loads as soon as it is
 * created; the pick-up list loads each time its tab becomes visible, which the
 * pager adapter reports through setUserVisibleHint.
 */
public class OrderManagementActivity extends BaseActivity {
    private final List<HomeFragmentData> pages = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_order_management;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.ui_title_order_management);
        String type = getIntent().getStringExtra("type");
        // A missing extra becomes 全部, so both fragments always receive a non-null filter.
        if (type == null) {
            type = "全部";
        }
        // Delivery comes first and pick-up second. An entry's index in pages is the position of
        // its tab, so reordering these adds reorders the tabs.
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_order_deliver), new OrderDeliverFragment(type)));
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_order_pick), new StorePickOrderFragment(type)));
        ViewPager pager = v.getView(R.id.page_pager);
        TabLayout tabs = v.getView(R.id.page_tabs);
        pager.setAdapter(new HomeViewPageAdapter(getSupportFragmentManager(), pages));
        // Runs after setAdapter, so both tab labels exist as soon as init returns.
        tabs.setupWithViewPager(pager);
    }
}
