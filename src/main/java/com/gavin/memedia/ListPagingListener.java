/*
 * Pull-to-refresh listener that pages RewardRecordFragment's records by changing the fragment's
 * page and hasMore fields and calling recordRequest.queryOrders with the new page.
 */
package com.gavin.memedia;

import android.widget.ListView;

import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListPagingListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final RewardRecordFragment owner;

	ListPagingListener(RewardRecordFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts paging: hasMore is set back to true and page 0 is requested again.
		owner.hasMore = true;
		owner.page = 0;
		owner.recordRequest.queryOrders(owner.page);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (owner.hasMore) {
			// Increased before the request, so after page 0 the first pull up asks for page 1.
			owner.page++;
			owner.recordRequest.queryOrders(owner.page);
		} else {
			// No request is made here; the end toast appears only when some records are already
			// shown.
			if (owner.records.size() > 0) {
				ToastUtils.showShortToast(owner.context, owner.context
						.getResources().getString(R.string.to_the_end));
			}
			// Sent on this branch in place of a request, so the fragment's handler still receives
			// a message.
			owner.handler.sendEmptyMessage(0);
		}

	}

}
