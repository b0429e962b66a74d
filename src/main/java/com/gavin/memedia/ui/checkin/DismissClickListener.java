/*
 * Dismisses the check-in dialog on click; CheckinDialog attaches it to the whole root view.
 */
package com.gavin.memedia.ui.checkin;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final CheckinDialog dialog;
	
	DismissClickListener(CheckinDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
