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
		// A failed load hides the loading view, shows the load-fail view and ends a pull-down refresh.
		fragment.loadingView.hide();
		fragment.showHostLoadFailView();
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
