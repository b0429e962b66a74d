/*
 * Wraps LinearLayoutManager's vertical scroll. After the list takes what it can, the unconsumed
 * part is passed to the listener when it is a pull past the top.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout for the favorites list that reports over-scroll at the top of the list, so the
 * pull-down header of FavoriteRecyclerView can grow.
 */
public class FavoriteLayoutManager extends LinearLayoutManager {

    public interface ScrollListener {
        /**
         * @param offset the part of a vertical scroll the list could not take; negative when
         *               pulled down past the top
         */
        void onHeaderScroll(int offset);
    }

    private ScrollListener scrollListener;

    public FavoriteLayoutManager(Context context) {
        super(context);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // super returns the distance actually scrolled, which is smaller than dy at an edge.
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Only a pull down beyond the first item is reported.
        int overScroll = dy - scrolled;
        // With dy -30 at the top and 0 scrolled, -30 is reported. With dy -30 and -10 scrolled,
        // -20 is reported. Positive leftovers at the bottom are never reported.
        if (overScroll < 0 && scrollListener != null) {
            scrollListener.onHeaderScroll(overScroll);
        }
        // Only the list's own movement is returned, so RecyclerView sees the pull past the top as
        // unconsumed.
        return scrolled;
    }
}
