package com.gavin.memedia;

import android.view.View;

/**
 * Any click on the attached view calls the activity's onRightButtonClicked.
 */
class PanelButtonClickListener implements View.OnClickListener {
	final BaseTitleActivity owner;

	PanelButtonClickListener(BaseTitleActivity baseTitleActivity) {
		owner = baseTitleActivity;
	}

	@Override
	public void onClick(View v) {
		owner.onRightButtonClicked();
	}
}
