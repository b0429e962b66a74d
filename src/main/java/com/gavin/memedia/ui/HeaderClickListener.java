/*
 * Forwards a header button click to the recycler view's headerClickListener. The listener is read
 * at click time, so one set later still receives clicks; with none set, a click does nothing.
 */
package com.gavin.memedia.ui;

import android.view.View;

/**
 * header button click listener
 */
class HeaderClickListener implements View.OnClickListener {
    final FavoriteRecyclerView recyclerView;

    HeaderClickListener(FavoriteRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        if (recyclerView.headerClickListener != null) {
            recyclerView.headerClickListener.onHeaderClick();
        }
    }
}
