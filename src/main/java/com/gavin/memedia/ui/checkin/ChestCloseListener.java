/*
 * Cancels the chest dialog when its close icon is clicked.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class ChestCloseListener implements View.OnClickListener {
	final ChestDialog chestDialog;

	ChestCloseListener(ChestDialog chestDialog) {
		this.chestDialog = chestDialog;
	}

	@Override
	public void onClick(View view) {
		chestDialog.cancel();
	}
}
