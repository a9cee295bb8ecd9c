package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallarel.R;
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
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.ui_title_my_favorite);
        fragments.add(new GoodsCollectFragment());
        titles.add(getString(R.string.ui_tab_favorite_goods));
        fragments.add(new StoreCollectFragment());
        titles.add(getString(R.string.ui_tab_favorite_store));
        ViewPager pager = v.getView(R.id.page_pager);
        TabLayout tabs = v.getView(R.id.page_tabs);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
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
