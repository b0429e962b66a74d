package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.TopicScripts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Loading callback for the WebView hosted in UserAttributeFragment.
 */
class UserAttributeLoadingCallback implements MMPullToRefreshWebView.LoadingCallback {

	final UserAttributeFragment fragment;

	UserAttributeLoadingCallback(UserAttributeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingFailed() {
		// A failed load dismisses the loading view and any dialog and ends a pull-down refresh.
		fragment.loadingView.hide();
		fragment.dismissDialog();
		fragment.webView.onRefreshComplete();
	}

	@Override
	public void onLoadingProgress(int progress) {
	}

	@Override
	public void onLoadingFinished() {
		// Pulling is enabled only once the first load has finished. Then the DOWN gesture script
		// is sent for the current list.
		fragment.webView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		fragment.refreshByGesture(TopicScripts.GestureDirection.DOWN);
	}

}
