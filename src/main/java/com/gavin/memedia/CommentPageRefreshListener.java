/*
 * Connects the web view's pull gestures to CommentDetailFragment: a pull from the start calls
 * loadCommentPage(false), and a pull from the end does nothing.
 */
package com.gavin.memedia;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CommentPageRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
    final CommentDetailFragment fragment;

    /**
     * Keeps the fragment so each pull can reach it; the listener holds no other state.
     */
    CommentPageRefreshListener(CommentDetailFragment whichFragment) {
        this.fragment = whichFragment;
    }

    /**
     * Pull-down reloads without the full loading layout. The refresh header ends when the page
     * reports itself loaded through the bridge.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        fragment.loadCommentPage(false);
    }

    /**
     * Unused, because the mode only ever allows pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

    }
}
