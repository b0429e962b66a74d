/*
 * Tracks banner auto-switching: it ignores the first switch event, and on each later one it stores
 * the shown banner index and counts a forced exposure for it.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.ViewFlow;

class BannerSwitchListener implements ViewFlow.ViewFlowListener {

	final RewardFragment owner;

	BannerSwitchListener(RewardFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onViewSwitched(View view, int position) {
		if (owner.firstSwitchSkipped) {
			owner.currentBannerIndex = position % owner.banners.size();
			owner.countBannerView(true);
		} else {
			owner.firstSwitchSkipped = true;
		}
	}
}
