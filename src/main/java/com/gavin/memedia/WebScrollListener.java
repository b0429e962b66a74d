/*
 * Follows header pulling on the topic list. The title bar is hidden while t is negative and shown
 * again at 0.
 */
package com.gavin.memedia;

import android.support.v4.view.ViewCompat;
import android.view.View;

class WebScrollListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnHeaderPullingListener {

    final MainActivity activity;

    WebScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderPulling(int l, int t) {
        if (t < 0 && activity.titleBar.getVisibility() == View.VISIBLE) {
            activity.titleBar.setVisibility(View.GONE);
        }
        if (t == 0 && activity.titleBar.getVisibility() == View.GONE) {
            activity.titleBar.setVisibility(View.VISIBLE);
        }

        // The banner follows -t only while the web content is at its top. For example, t=-40 with
        // scrollY 0 moves the banner down 40 pixels.
        if (t <= 0 && activity.topicListView.getRefreshableView().getScrollY() == 0) {
            ViewCompat.setTranslationY(activity.bannerContainer, -t);
        }
    }
}
