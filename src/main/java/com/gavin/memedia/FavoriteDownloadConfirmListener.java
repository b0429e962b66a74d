/*
 * OK handler of VideoH5Activity's download confirmation, which starts the favorite download and
 * then closes the dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class FavoriteDownloadConfirmListener implements AlertDialogBuilder.ButtonListener {

	/**
	 * The only state held; startFavoriteDownload is called on it at every OK tap.
	 */
	final VideoH5Activity activity;

	FavoriteDownloadConfirmListener(VideoH5Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(Dialog dialog) {
		// The download starts before the dialog is dismissed. CancelDialogListener does the same
		// two steps in reverse order.
		activity.startFavoriteDownload();
		dialog.dismiss();
	}
}
