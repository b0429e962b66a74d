/*
 * Pull-down on the interactive web view reruns the DOWN-direction script that WebViewPullCallback
 * runs after the first load. The pull-up handler is empty, and the mode set there allows pulling
 * only from the start.
 */
package com.gavin.memedia;

import android.webkit.WebView;

import com.gavin.memedia.util.TopicScripts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WebViewRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
	final UserInformationFragment owner;

	WebViewRefreshListener(UserInformationFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> webView) {
		owner.interactiveWebView.getRefreshableView().loadUrl(
				TopicScripts
						.userInteractAndCommentPageScript(TopicScripts.GestureDirection.DOWN));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> webView) {
	}
}
