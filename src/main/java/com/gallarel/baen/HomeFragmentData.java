/*
 * Pairs a tab title with the fragment shown under it. Lists of these feed the pager adapters, and
 * isChecked lets a popup mark one entry as selected.
 */
package com.gallarel.baen;

import android.support.v4.app.Fragment;

/**
 * One tab of the home screen: its title and the fragment shown under it.
 */
public class HomeFragmentData {
    /**
     * Selection state in the classes popup.
     */
    public boolean isChecked = false;
    private String title;
    /**
     * This exact fragment instance goes to the adapter, and a Fragment can be attached in only one
     * place at a time.
     */
    private Fragment fragment;

    public HomeFragmentData(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
