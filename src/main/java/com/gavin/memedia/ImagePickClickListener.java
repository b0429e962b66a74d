/*
 * On click, opens the image chooser through Navigator from the fragment's context with arguments 1
 * and 1, then dismisses the choosing dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.view.View;

import com.gavin.memedia.params.Navigator;

class ImagePickClickListener implements View.OnClickListener {
	final UserInformationFragment owner;
	final Dialog dialog;

	ImagePickClickListener(UserInformationFragment fragment, Dialog dialog) {
		owner = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Navigator.getNavigator(owner.context).openImageChooser(
				owner.context, 1, 1);
		dialog.dismiss();
	}
}
