/*
 * Click handler that asks the fragment to show its avatar preview and then dismisses the dialog it
 * was built with.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.view.View;

class DialogDismissAfterClickListener implements View.OnClickListener {
	final UserInformationFragment owner;
	final Dialog dialog;

	DialogDismissAfterClickListener(UserInformationFragment fragment, Dialog dialog) {
		owner = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		owner.showAvatarPreview();
		dialog.dismiss();
	}
}
