/*
 * Tracks page loads for the comment web view. A failed load blocks replies and shows the retry
 * view. A finished load allows replies and pull-to-refresh, then runs a page script.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.TopicScripts;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WebLoadingCallback implements MMPullToRefreshWebView.LoadingCallback {
    final CommentDetailFragment fragment;

    WebLoadingCallback(CommentDetailFragment whichFragment) {
        this.fragment = whichFragment;
    }

    @Override
    public void onLoadingFailed() {
        fragment.pageReady = false;
        fragment.loadingLayout.hide();
        fragment.commentWebView.onRefreshComplete();
        // Pull-to-refresh stays off after a failure, and retrying goes through the failure view
        // instead.
        fragment.commentWebView.setMode(PullToRefreshBase.Mode.DISABLED);

        ToastUtils.showShortToast(fragment.context, "评论详情加载失败...");
        fragment.loadFailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingProgress(int newProgress) {

    }

    @Override
    public void onLoadingFinished() {
        // Setting pageReady here is what lets ReplyButtonClickListener act on taps.
        fragment.pageReady = true;
        fragment.loadingLayout.hide();
        fragment.commentWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The gesture script is loaded only after the page has finished, into the same web view.
        String pendingPageUrl = TopicScripts.replyPageScript(TopicScripts.GestureDirection.DOWN);
        fragment.commentWebView.getRefreshableView().loadUrl(pendingPageUrl);
    }
}
