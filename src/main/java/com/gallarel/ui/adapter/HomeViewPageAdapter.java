/*
 * Maps page positions onto the caller's HomeFragmentData list. getItem hands the stored fragment
 * to FragmentStatePagerAdapter, and getPageTitle supplies the tab labels. getItemPosition forces a
 * full rebuild on every data change.
 */
package com.gallarel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gallarel.baen.HomeFragmentData;

import java.util.List;

/**
 * Pages of the home screen and of the other tabbed screens: one fragment per HomeFragmentData, titled with its getTitle() (the tab
 * labels come from here through TabLayout.setupWithViewPager). The list is shared with the caller,
 * which rebuilds it with new fragment instances and then calls notifyDataSetChanged, so every page
 * is reported as changed and created again.
 */
public class HomeViewPageAdapter extends FragmentStatePagerAdapter {
    /**
     * This is the caller's own list, so entries added or removed there change getCount the next
     * time the pager asks.
     */
    private List<HomeFragmentData> datas;

    public HomeViewPageAdapter(FragmentManager fm, List<HomeFragmentData> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored in the list rather than creating one, so each entry's
        // fragment is used as it stands.
        return datas.get(position).getFragment();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages whose data did not change also lose their state when notifyDataSetChanged runs,
        // because POSITION_NONE marks every page as stale.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTitle();
    }
}
