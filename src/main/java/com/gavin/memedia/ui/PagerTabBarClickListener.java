/*
 * Each tab has its own listener holding the tab bar and a fixed index. A click moves the bar's
 * viewPager to that item.
 */
package com.gavin.memedia.ui;

import android.view.View;

/**
 * tab button click listener, selects the page of the tab
 *
 */
class PagerTabBarClickListener implements View.OnClickListener {
    final PagerTabBar tabs;
    final int index;

    PagerTabBarClickListener(PagerTabBar tabs, int index) {
    	this.tabs = tabs;
    	this.index = index;
    }

    @Override
    public void onClick(View v) {
    	// index equals the page index, fixed when the tab was added.
    	tabs.viewPager.setCurrentItem(index);
    }
}
