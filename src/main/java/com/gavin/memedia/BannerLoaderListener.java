/*
 * Receives the banner list result and then starts the first reward list request either way, so a
 * failed banner request still lets the category pages load.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.RewardBannerApi;
import com.gavin.memedia.http.model.reponse.HttpRewardBanner;

import java.util.List;

class BannerLoaderListener implements RewardBannerApi.RewardBannerListener {

	final RewardFragment owner;

	BannerLoaderListener(RewardFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(List<HttpRewardBanner.RewardBanner> models) {
		// Replaces the banner list rather than appending to it.
		owner.banners.clear();
		owner.banners.addAll(models);
		owner.loadRewards(0, 0, 0);
	}

	@Override
	public void onError(int errorCode) {
		owner.loadRewards(0, 0, 0);
	}
}
