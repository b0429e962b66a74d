/*
 * Click handler that dismisses the dialog it was built with and does nothing else.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	final UserInformationFragment owner;
	final Dialog dialog;

	DialogCancelClickListener(UserInformationFragment fragment, Dialog dialog) {
		owner = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
