/*
 * Retries loading the selected category page: it hides the failure view, shows the secondary
 * spinner and requests that page's rewards with type 0.
 */
package com.gavin.memedia;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {

	final RewardFragment owner;

	RetryClickListener(RewardFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.secondLoadFailView.setVisibility(View.GONE);
		owner.secondLoadingView.show();
		owner.loadRewards(
				owner.pager.getCurrentItem(),
				owner.adapter.getCategories().get(owner.pager.getCurrentItem()).key,
				0);
	}
}
