/*
 * Stops the fragment's pull-to-refresh spinner on message 0, which onRewardsLoaded and
 * RewardRefreshListener's no-more-pages branch send.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class RewardRefreshHandler extends Handler {
	private final RewardListFragment fragment;

	RewardRefreshHandler(RewardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.refreshView.onRefreshComplete();
		}
	}
}
