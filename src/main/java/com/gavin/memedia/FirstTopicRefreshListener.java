/*
 * Bridge callback for the first topic web view: when its data arrives, it hides the fragment's
 * loading view and ends the pull-to-refresh state.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;

class FirstTopicRefreshListener implements MMPullToRefreshWebView.MyCommentAndReplyBridge {
	final UserAttributeFragment owner;

	FirstTopicRefreshListener(UserAttributeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onMyCommentAndReplyReceived(String data) {
		owner.loadingView.hide();
		owner.webView.onRefreshComplete();
	}
}
