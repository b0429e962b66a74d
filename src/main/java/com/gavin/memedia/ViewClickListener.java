package com.gavin.memedia;

import android.view.View;

/**
 * Any click on the view it is attached to calls onRightButtonClicked on the owner.
 */
class ViewClickListener implements View.OnClickListener {

	final BaseTitleActivity owner;

	ViewClickListener(BaseTitleActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.onRightButtonClicked();
	}
}
