/*
 * Closes the check-in dialog on click; CheckinDialog attaches it to its close button.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final CheckinDialog dialog;
	
	CloseClickListener(CheckinDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
