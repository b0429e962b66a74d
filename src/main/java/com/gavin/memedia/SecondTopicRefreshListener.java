/*
 * Bridge callback for the topics web view: when its data arrives, it hides the fragment's loading
 * view and ends the pull-to-refresh state.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;

class SecondTopicRefreshListener implements MMPullToRefreshWebView.MyTopicsBridge {
	final UserAttributeFragment owner;

	SecondTopicRefreshListener(UserAttributeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onMyTopicsReceived(String data) {
		owner.loadingView.hide();
		owner.webView.onRefreshComplete();
	}
}
