/*
 * Runs when the user confirms the delete dialog. It dismisses the dialog, then either removes a
 * finished favorite outright or cancels the download of an unfinished one through the adapter.
 */
package com.gavin.memedia.adapter;

import android.app.Dialog;

import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class ConfirmDeleteListener implements AlertDialogBuilder.ButtonListener {
	final FavoriteAdapter adapter;
	final int status;
	final Favorite favorite;
	
	ConfirmDeleteListener(FavoriteAdapter adapter, int s, Favorite item) {
		this.adapter = adapter;
		status = s;
		favorite = item;
	}
	
	@Override
	public void onClick(Dialog dialog) {
		dialog.dismiss();
		
		// Only status 1 counts as finished here. Waiting (3), failed (0) and downloading (2) items
		// go through cancelFavoriteDownload, which also starts the download service.
		if (status == 1) {
			// download finished, delete directly
			adapter.removeFavorite(favorite);
		} else {
			adapter.cancelFavoriteDownload(favorite);
		}
	}
}
