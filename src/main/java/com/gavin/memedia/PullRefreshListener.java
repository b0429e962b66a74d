/*
 * Connects the topic list's pull-to-refresh gestures to MainActivity, which does the loading.
 */
package com.gavin.memedia;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the topic list. Pull-up does nothing.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {

    final MainActivity activity;

    PullRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        // The refresh indicator is cleared by onRefreshComplete, called in WebViewListener or
        // WebRefreshListener.
        activity.loadTopicListUrl();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

    }


}
