package com.gavin.memedia;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.g;

/**
 * a() reloads the topic list. b() does nothing.
 */
class PullRefreshListener implements g.g_2<WebView> {

    final MainActivity activity;

    PullRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g<WebView> refreshView) {
        activity.loadTopicListUrl();
    }

    @Override
    public void b(g<WebView> refreshView) {

    }


}
