/*
 * Records that a banner image finished loading by seeding the shared viewCounts map, keyed by
 * banner index and rewardsKey, with 1 if that banner is the one currently shown and 0 otherwise.
 */
package com.gavin.memedia;

import android.support.v4.util.Pair;

class BannerImageLoadListener extends RewardFragment.BannerLoadListener {

	final RewardFragment.BannerAdapter adapter;

	BannerImageLoadListener(RewardFragment.BannerAdapter adapter, int position) {
		super(position);
		this.adapter = adapter;
	}

	@Override
	public void onBannerLoaded() {
		Pair<Integer, Long> flag = new Pair<Integer, Long>(
				position, adapter.owner.banners.get(position).rewardsKey);
		// An existing entry is left alone, so a reload of the same image never resets its count.
		if (!adapter.owner.viewCounts.containsKey(flag)) {
			if (position == adapter.owner.currentBannerIndex) {
				adapter.owner.viewCounts.put(flag, 1L);
			} else {
				adapter.owner.viewCounts.put(flag, 0L);
			}
		}
	}
}
