package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AdStatistics;

class RefreshListener implements MMPullToRefreshWebView.TopicListBridge {

    final UserInformationFragment owner;

    RefreshListener(UserInformationFragment fragment) {
        owner = fragment;

    }

    /**
     * Loading a topic list needs no action here; only shares are reported to statistics.
     */
    @Override
    public void onTopicListLoaded(String topicTitle) {
    }

    @Override
    public void onTopicShared(String topicTitle) {
        AdStatistics.reportTopicClick(owner.context, topicTitle);
    }
}
