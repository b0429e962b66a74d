/*
 * Reloads the topic page on pull-down without resetting or showing the progress bar; pulling up
 * does nothing.
 */
package com.gavin.memedia;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Listen to the pull events.
 */
class TopicDetailPullListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
    final TopicDetailFragment fragment;

    TopicDetailPullListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        // Passing false keeps the progress bar hidden during a pull refresh.
        fragment.loadPage(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
    }
}
