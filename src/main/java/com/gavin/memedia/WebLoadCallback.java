package com.gavin.memedia;

import com.gavin.memedia.util.TopicScripts;

/**
 * Passes the finished topic url into the list page as a call built by TopicScripts.refreshTopicScript.
 */
class WebLoadCallback extends TopicDetailFragment.TopicFinishReceiver {

    final MainActivity activity;

    WebLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopicFinish(String url) {
        activity.topicListView.getRefreshableView().loadUrl(TopicScripts.refreshTopicScript(url));
    }
}
