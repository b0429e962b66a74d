/*
 * Pull-to-refresh listener for the user list. Pulling down reloads the list from its URL through
 * loadPageData; pulling up does nothing, in line with the pull-from-start mode set after the first
 * load.
 */
package com.gavin.memedia;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the WebView hosted in UserAttributeFragment.
 */
class UserAttributeRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
	final UserAttributeFragment fragment;

	UserAttributeRefreshListener(UserAttributeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		fragment.loadPageData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
		// No-op
	}
}
