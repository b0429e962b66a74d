/*
 * Runs when the attack or cure list page reports its data. It hides the fragment's loading view
 * and ends any pull-to-refresh in progress.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;

/**
 * Bridge invoked when the attack/cure listings have been refreshed.
 */
class UserAttributeBridge implements MMPullToRefreshWebView.MyAttackCureBridge {
	final UserAttributeFragment fragment;

	UserAttributeBridge(UserAttributeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMyAttackCureReceived(String url) {
		fragment.loadingView.hide();
		fragment.webView.onRefreshComplete();
	}
}
