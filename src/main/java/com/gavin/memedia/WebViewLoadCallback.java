/*
 * Tracks the topic detail page load. Progress moves the loading bar; success marks the page
 * loaded, enables pull-from-start and runs the downward comment script. Failure shows a toast and
 * the fail view and turns pull refresh off.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.TopicScripts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Loading callback used to present errors when topic detail fails to load.
 */
class WebViewLoadCallback implements MMPullToRefreshWebView.LoadingCallback {
	final TopicDetailFragment fragment;

	WebViewLoadCallback(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingFailed() {
		fragment.loadingBar.setVisibility(View.GONE);
		ToastUtils.showShortToast(fragment.context, "话题详情加载失败...");
		// With pageLoaded false, ToolbarClickListener ignores every button tap until a later load
		// succeeds.
		fragment.pageLoaded = false;

		fragment.loadFailView.setVisibility(View.VISIBLE);

		fragment.webViewContainer.onRefreshComplete();

		fragment.webViewContainer.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onLoadingProgress(int progress) {
		fragment.loadingBar.setProgress(progress);
	}

	@Override
	public void onLoadingFinished() {
		// Setting pageLoaded here unlocks the toolbar buttons handled by ToolbarClickListener.
		fragment.pageLoaded = true;
		fragment.loadingBar.setVisibility(View.GONE);

		fragment.webViewContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		fragment.webViewContainer.onRefreshComplete();

		// After each finished load, the comment paging script runs for the downward direction.
		fragment.webViewContainer.getRefreshableView().loadUrl(TopicScripts.commentPageScript(TopicScripts.GestureDirection.DOWN));
	}
}
