/*
 * Builds the three account-detail tabs and binds them to a pager and a tab strip. The pages list
 * is filled first because the adapter, the off-screen limit and the tab strip all read it.
 * TabLayout then creates one tab for each page of the adapter.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.gallarel.R;
import com.gallarel.baen.HomeFragmentData;
import com.gallarel.ui.adapter.HomeViewPageAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.fragment.AllDetailFragment;
import com.gallarel.ui.fragment.DistributionDetailFragment;
import com.gallarel.ui.fragment.WithdrawDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细: all records, distribution income and withdrawals in three tabs. Each list loads when
 * its fragment is created; all three are kept alive so switching tabs does not reload them.
 */
public class AccountDetailsActivity extends BaseActivity {
    private final List<HomeFragmentData> pages = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_account_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.ui_title_account_details);
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_detail_all), new AllDetailFragment()));
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_detail_distribution), new DistributionDetailFragment()));
        pages.add(new HomeFragmentData(getString(R.string.ui_tab_detail_withdraw), new WithdrawDetailFragment()));
        ViewPager pager = v.getView(R.id.page_pager);
        TabLayout tabs = v.getView(R.id.page_tabs);
        pager.setAdapter(new HomeViewPageAdapter(getSupportFragmentManager(), pages));
        // With three pages the limit is 2, so from any tab the other two stay within range and no
        // fragment is destroyed. Because the limit follows the list size, this still holds if a
        // page is added.
        pager.setOffscreenPageLimit(pages.size() - 1);
        // Runs after setAdapter so the strip builds its tabs from the pages that are already set.
        tabs.setupWithViewPager(pager);
    }
}
