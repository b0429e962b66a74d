/*
 * Routes pull gestures on the series list into SeriesListFragment. Each direction first records
 * the load mode, 1 for pull down and 2 for pull up, which SeriesResponseCallback reads later. Only
 * then does it request newer or older videos.
 */
package com.gavin.memedia;

import android.widget.ListView;

import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SeriesRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SeriesListFragment owner;

	SeriesRefreshListener(SeriesListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Logger.trace();
		// 下拉刷新
		owner.loadMode = 1;
		owner.requestNewer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Logger.trace();
		// 上拉加载
		owner.loadMode = 2;
		owner.requestOlder();
	}

}
