/*
 * Pull-up on the equipment list requests the next page of the fragment's category; pull-down does
 * nothing.
 */
package com.gavin.memedia;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class EquipmentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final EquipmentFragment owner;

	EquipmentRefreshListener(EquipmentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The post-increment sends the current page and then advances it; right after
		// setEquipments, page 1 is sent and page becomes 2.
		owner.searchRequest.search(owner.category, owner.page++);
	}
}
