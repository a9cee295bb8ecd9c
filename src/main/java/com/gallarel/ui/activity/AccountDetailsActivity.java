package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallarel.R;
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
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_account_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.ui_title_account_details);
        fragments.add(new AllDetailFragment());
        titles.add(getString(R.string.ui_tab_detail_all));
        fragments.add(new DistributionDetailFragment());
        titles.add(getString(R.string.ui_tab_detail_distribution));
        fragments.add(new WithdrawDetailFragment());
        titles.add(getString(R.string.ui_tab_detail_withdraw));
        ViewPager pager = v.getView(R.id.page_pager);
        TabLayout tabs = v.getView(R.id.page_tabs);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        pager.setOffscreenPageLimit(fragments.size() - 1);
        tabs.setupWithViewPager(pager);
    }

    private class PageAdapter extends FragmentPagerAdapter {

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
