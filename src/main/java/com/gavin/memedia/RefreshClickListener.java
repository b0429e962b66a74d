package com.gavin.memedia;

import android.view.View;

/**
 * Click listener that calls back into the owning activity.
 */
class RefreshClickListener implements View.OnClickListener {

	final BaseTitleActivity owner;

	RefreshClickListener(BaseTitleActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Every click re-runs onRightButtonClicked on the owning activity.
		owner.onRightButtonClicked();
	}
}
