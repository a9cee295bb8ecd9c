/*
 * Builds a two-page tabbed screen. Each HomeFragmentData pairs a tab title with its fragment, and
 * the list goes to HomeViewPageAdapter. setupWithViewPager then takes the tab labels from the
 * adapter's page titles, so the order of the adds is the order of the tabs.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.gallarel.R;
import com.gallarel.baen.HomeFragmentData;
import com.gallarel.ui.adapter.HomeViewPageAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.fragment.GoodsCollectFragment;
import com.gallarel.ui.fragment.StoreCollectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: favourite goods and favourite stores in two tabs. The goods list loads when it is
 * created; the store list loads each time its tab becomes visible (setUserVisibleHint).
 */
public class MyFavoriteActivity extends BaseActivity {
    /**
     * This list is shared by reference with the pager adapter, so it is filled before the adapter
     * is created and afterwards holds exactly goods, then stores.
     */
    private final List<HomeFragmentData> pages = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.ui_title_my_favorite);
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_favorite_goods), new GoodsCollectFragment()));
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_favorite_store), new StoreCollectFragment()));
        ViewPager pager = v.getView(R.id.page_pager);
        TabLayout tabs = v.getView(R.id.page_tabs);
        pager.setAdapter(new HomeViewPageAdapter(getSupportFragmentManager(), pages));
        // Called after setAdapter, so the tabs are built straight away from the two page titles.
        tabs.setupWithViewPager(pager);
    }
}
