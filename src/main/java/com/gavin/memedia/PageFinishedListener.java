/*
 * The first time a page load starts while sendFirstLoadBroadcast is set, sends the fragment's
 * first-load intent through LocalBroadcastManager. It then clears the flag, so later loads send
 * nothing.
 */
package com.gavin.memedia;

import android.support.v4.content.LocalBroadcastManager;

import com.gavin.memedia.ui.MMPullToRefreshWebView;

/**
 * Sends the first-load broadcast once when the page callback fires.
 */
class PageFinishedListener implements MMPullToRefreshWebView.PageLoadStartedCallback {
	final TopicDetailFragment fragment;

	PageFinishedListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageLoadStarted(String url) {
		if (fragment.sendFirstLoadBroadcast) {
			LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(fragment.buildFirstLoadIntent());
			fragment.sendFirstLoadBroadcast = false;
		}
	}
}
