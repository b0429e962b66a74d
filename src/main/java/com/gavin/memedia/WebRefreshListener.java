/*
 * Follows the topic list's page load. On failure it shows a toast, hides the loading layout, ends
 * the refresh and shows the web view. On finish it runs the downward-gesture script and shows the
 * view. Both paths leave the list in pull-from-start mode, which enables pull-down refresh.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.TopicScripts;
import com.gavin.memedia.util.ToastUtils;

class WebRefreshListener implements MMPullToRefreshWebView.LoadingCallback {

    final MainActivity activity;

    WebRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed() {
        ToastUtils.showShortToast(activity, "话题列表加载失败");
        activity.loadingLayout.hide();
        activity.topicListView.onRefreshComplete();
        activity.topicListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        activity.topicListView.getRefreshableView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingProgress(int progress) {
        // Do nothing
    }

    @Override
    public void onLoadingFinished() {
        activity.topicListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        // Unlike WebRefreshCallback, this always uses loadUrl, whatever the API level.
        activity.topicListView.getRefreshableView().loadUrl(
                TopicScripts.topicPageScript(TopicScripts.GestureDirection.DOWN));

        activity.topicListView.getRefreshableView().setVisibility(View.VISIBLE);
    }
}
