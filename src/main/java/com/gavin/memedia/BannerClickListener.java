/*
 * Handles a tap on a banner image: it reports the tap as an event and then opens the reward detail
 * screen for that banner's rewardsKey.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.params.Navigator;

class BannerClickListener implements android.view.View.OnClickListener {

	final RewardFragment.BannerAdapter adapter;
	final int position;

	BannerClickListener(RewardFragment.BannerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The adapter position is effectively unbounded, so it is reduced modulo the banner count
		// before lookup; with 3 banners, position 301 picks banner 1.
		UserActionReporter
				.getInstance(adapter.owner.context)
				.reportEvent20000350(
						adapter.owner.banners.get(
								position % adapter.owner.banners.size()).rewardsKey);
		Navigator
				.getNavigator(adapter.owner.context)
				.openRewardDetail(
						adapter.owner.context,
						adapter.owner.banners.get(
								position % adapter.owner.banners.size()).rewardsKey);
	}
}
