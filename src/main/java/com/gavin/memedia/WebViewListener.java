/*
 * Bridge from the topic list page. A loaded list hides the loading layout if it is showing and
 * ends the pull-to-refresh state. A clicked topic is reported to AdStatistics with its string.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AdStatistics;

class WebViewListener implements MMPullToRefreshWebView.TopicListBridge {

    final MainActivity activity;

    WebViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopicListLoaded(String url) {
        if (activity.loadingLayout.isShowing()) {
            activity.loadingLayout.hide();
        }

        activity.topicListView.onRefreshComplete();
    }

    @Override
    public void onTopicClicked(String topic) {
        AdStatistics.reportTopicClick(activity, topic);
    }
}
