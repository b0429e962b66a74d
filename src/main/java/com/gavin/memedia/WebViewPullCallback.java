/*
 * Reacts to the load of UserInformationFragment's interactive web view. A failure hides the
 * loading view and shows the fail view. Completion sets interactiveLoaded, enables pulling from
 * the start, shows the refreshing state and runs the DOWN-direction page script.
 */
package com.gavin.memedia;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.TopicScripts;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

class WebViewPullCallback implements MMPullToRefreshWebView.LoadingCallback {
	final UserInformationFragment owner;

	WebViewPullCallback(UserInformationFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onLoadingFailed() {
		owner.loadingView.hide();
		owner.showLoadFailView();
	}

	@Override
	public void onLoadingProgress(int progress) {
	}

	@Override
	public void onLoadingFinished() {
		owner.interactiveLoaded = true;
		owner.interactiveWebView.setMode(Mode.PULL_FROM_START);
		owner.interactiveWebView.setRefreshing();
		owner.interactiveWebView.getRefreshableView().loadUrl(
				TopicScripts
						.userInteractAndCommentPageScript(TopicScripts.GestureDirection.DOWN));
	}
}
