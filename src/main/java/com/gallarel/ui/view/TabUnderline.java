/*
 * Works on the TabLayout's child views. The first child is the tab strip, and each tab view in it
 * gets zero padding and new LinearLayout params with equal weight and the given margins. Only tab
 * views that exist at the call are changed, so tabs built later keep their own params and need
 * another call.
 */
package com.gallarel.ui.view;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Narrows a TabLayout's indicator: every tab view gets left/right margins (in dip), so the
 * indicator, which spans the tab view, is shorter than the tab's share of the width.
 */
public class TabUnderline {

    public TabUnderline() {
    }

    /**
     * @param tabs      the TabLayout (its tab views must exist, i.e. call after its tabs are set up)
     * @param leftDip   left margin of each tab, in dip
     * @param rightDip  right margin of each tab, in dip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Does nothing for a null TabLayout or one with no children yet.
        if (tabs == null || tabs.getChildCount() == 0) {
            return;
        }
        // The first child of a TabLayout is the strip that holds one view per tab.
        View strip = tabs.getChildAt(0);
        // If the first child is not a ViewGroup there are no tab views to reach, so the method
        // returns.
        if (!(strip instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabStrip = (ViewGroup) strip;
        // Example: 10 dip at density 3.0 is 30 px; fractions are dropped by the int cast.
        int left = dipToPx(tabs, leftDip);
        int right = dipToPx(tabs, rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Padding is cleared so that the margins alone set the gap around the tab.
            tabView.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 shares the strip width equally. These params replace the
            // tab view's existing ones completely.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            // Requests a redraw of the tab view after its params have been replaced.
            tabView.invalidate();
        }
    }

    private static int dipToPx(View view, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, view.getResources().getDisplayMetrics());
    }
}
