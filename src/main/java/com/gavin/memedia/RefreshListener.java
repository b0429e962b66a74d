package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AdStatistics;

class RefreshListener implements MMPullToRefreshWebView.TopicListBridge {

    final UserInformationFragment owner;

    RefreshListener(UserInformationFragment fragment) {
        owner = fragment;

    }

    /**
     * Loading a topic list needs no action here; only topic clicks are reported to statistics.
     */
    @Override
    public void onTopicListLoaded(String topicTitle) {
    }

    @Override
    public void onTopicClicked(String topicId) {
        AdStatistics.reportTopicClick(owner.context, topicId);
    }
}
