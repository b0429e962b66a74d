/*
 * Bridge callback for interaction data: when it arrives, it hides the fragment's loading view and
 * ends the web view's refresh state.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;

class WebViewRefreshCallback implements MMPullToRefreshWebView.MyInteractionBridge {
	final UserInformationFragment owner;

	WebViewRefreshCallback(UserInformationFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onMyInteractionReceived(String data) {
		owner.loadingView.hide();
		owner.interactiveWebView.onRefreshComplete();
	}
}
