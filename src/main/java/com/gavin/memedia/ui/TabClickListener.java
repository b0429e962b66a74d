/*
 * Moves the pager of the given MMPagerTab to this tab's position when the tab is clicked; each tab
 * gets its own listener, which holds its index.
 */
package com.gavin.memedia.ui;

import android.view.View;

/**
 * MMPagerTab's tab click listener, selects the page of the tab
 */
class TabClickListener implements View.OnClickListener {
    final MMPagerTab tabs;
    final int position;

    TabClickListener(MMPagerTab tabs, int position) {
        this.tabs = tabs;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        tabs.viewPager.setCurrentItem(position);
    }
}
