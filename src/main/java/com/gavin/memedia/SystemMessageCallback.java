/*
 * Applies system message pages to SystemMessageFragment. On success the page is appended, lastKey
 * and pageCount are advanced for the next request, and unread messages are marked read. An empty
 * first page shows the empty view, while an empty later page sets noMoreData. Both outcomes hide
 * the loading view and post message 0 to the fragment's handler. Failures toast the message, or a
 * generic string when it is empty.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.api.SystemMessageListApi;
import com.gavin.memedia.http.model.reponse.HttpSystemMessageListResponse;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SystemMessageCallback implements SystemMessageListApi.SystemMessageListListener {

	final SystemMessageFragment owner;

	SystemMessageCallback(SystemMessageFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSuccess(HttpSystemMessageListResponse response) {
		if (owner.pageCount <= 0
				&& (response.list == null || response.list.size() == 0)) {
			owner.emptyView.setVisibility(View.VISIBLE);
		} else {
			if (response.list == null || response.list.size() == 0) {
				owner.noMoreData = true;
			} else {
				owner.emptyView.setVisibility(View.GONE);
				owner.messages.addAll(response.list);
				owner.adapter.notifyDataSetChanged();
				// Pull to load more is enabled only once data exists; the fragment starts with
				// pulling disabled.
				owner.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}

		owner.loadingView.hide();
		owner.handler.sendEmptyMessage(0);
		owner.lastKey = response.lastKey;
		// Counts successful responses. 0 means the first page has not yet arrived, which decides
		// both the empty view and the failure view.
		owner.pageCount++;

		// 在成功情况下设置消息取消
		if (SystemMessageManager.getInstance(owner.context).getHasUnread()) {
			SystemMessageManager.getInstance(owner.context).markMessagesRead();
		}
	}

	@Override
	public void onFailure(String errrorMsg) {
		if (TextUtils.isEmpty(errrorMsg)) {
			ToastUtils.showShortToast(owner.context, R.string.fail);
		} else {
			ToastUtils.showShortToast(owner.context, errrorMsg);
		}
		// The load-fail view is shown only for the first page; the loading view is stopped and
		// message 0 is posted in either case.
		owner.loadingView.hide();
		if (owner.pageCount == 0) {
			owner.showHostLoadFailView();
		}
		owner.handler.sendEmptyMessage(0);
	}

}
