/*
 * Starts the camera app to capture a photo into a newly created file when clicked, and closes the
 * choosing dialog in every outcome.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

class CameraCaptureClickListener implements View.OnClickListener {
	final UserInformationFragment owner;
	final Dialog dialog;

	CameraCaptureClickListener(UserInformationFragment fragment, Dialog dialog) {
		owner = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			// The file is kept in the fragment's photoFile field rather than in a local, so the
			// fragment still holds it when the capture result for request code 0 comes back.
			owner.photoFile = CommonUtils.createPhotoFile();
			if (owner.photoFile != null) {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(owner.photoFile));
				owner.startActivityForResult(takePictureIntent, 0);
			} else {
				ToastUtils.showShortToast(owner.context, "无法访问外部存储");
			}
		} catch (Exception e) {
			ToastUtils.showShortToast(owner.context, "抱歉,暂时无法使用相机");
		}
		// This sits after the try block, so the dialog closes on success, when no file could be
		// made, and after any exception.
		dialog.dismiss();
	}
}
