/*
 * Shows the first-run guide as a ViewPager whose pages are built in code from two parallel arrays,
 * one text and one colour per page. The page listener and the first call in init both go through
 * showStartButton, so the start button's state always follows the current page. Tapping the button
 * hands over to MainActivity.
 */
package com.gallarel.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;

/**
 * 首次启动的引导页: a few full-screen pages, each a colour with one line of text. The last page
 * shows the "立即体验" button, which opens MainActivity and closes the guide.
 */
public class GuidePageActivity extends BaseActivity {
    /**
     * One entry per page, in order: its text and its background colour.
     */
    private static final int[] PAGE_TEXTS = {R.string.ui_guide_page1, R.string.ui_guide_page2, R.string.ui_guide_page3};
    /**
     * ARGB ints passed to setBackgroundColor. This array needs at least as many entries as
     * PAGE_TEXTS, because getCount reads PAGE_TEXTS while instantiateItem indexes both arrays.
     */
    private static final int[] PAGE_COLORS = {0xFF7773DB, 0xFFFF6600, 0xFF3BA776};

    private ViewPager pager;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        pager = v.getView(R.id.guide_pager);
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStartButton(position);
            }
        });
        // onPageSelected does not fire for the first page shown, so the button state is set here
        // once; with three pages and item 0, the flag passed is false.
        showStartButton(pager.getCurrentItem());
        v.setOnClickListener(this, R.id.guide_start_btn);
    }

    /**
     * 只在最后一页显示"立即体验"
     */
    private void showStartButton(int position) {
        // The last index is length minus 1, so with three pages only position 2 passes true.
        v.setGone(R.id.guide_start_btn, position == PAGE_TEXTS.length - 1);
    }

    @Override
    public void onClick(View view) {
        // Lets the base class handle the clicks it owns before the guide button is checked.
        super.onClick(view);
        if (view.getId() == R.id.guide_start_btn) {
            skip(MainActivity.class, true);
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity test is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.setBackgroundColor(PAGE_COLORS[position]);
            page.setGravity(Gravity.CENTER);
            // The padding is in pixels, while the text size below is in sp.
            page.setPadding(40, 0, 40, 0);
            page.setTextColor(Color.WHITE);
            page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            page.setText(PAGE_TEXTS[position]);
            // The adapter must add the view to the container itself, because the pager does not
            // add it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages the pager discards do not
            // build up in the container.
            container.removeView((View) object);
        }
    }
}
