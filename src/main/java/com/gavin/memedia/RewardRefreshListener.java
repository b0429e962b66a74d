/*
 * Drives paging from the end of the reward list. When more pages exist, a pull-up advances the
 * fragment's pageIndex and asks its PageLoadListener for that category page. Otherwise it shows an
 * end-of-list toast if any rewards are loaded and ends the refresh immediately. Pull-down does
 * nothing.
 */
package com.gavin.memedia;

import android.widget.ListView;

import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RewardRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final RewardListFragment fragment;

	RewardRefreshListener(RewardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (fragment.hasMore) {
			fragment.pageIndex++;
			if (fragment.pageListener != null)
				fragment.pageListener.loadPage(fragment.category, fragment.pageIndex);
		} else {
			if (fragment.rewards.size() > 0)
				ToastUtils.showShortToast(fragment.context,
						fragment.context.getResources().getString(R.string.to_the_end));
			fragment.handler.sendEmptyMessage(0);
		}
	}
}
