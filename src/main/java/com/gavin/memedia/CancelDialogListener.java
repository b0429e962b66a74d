/*
 * Dialog button handler that dismisses the dialog and then starts the favorite download on the
 * given VideoH5Activity.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class CancelDialogListener implements AlertDialogBuilder.ButtonListener {
    final VideoH5Activity activity;

    CancelDialogListener(VideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        activity.startFavoriteDownload();
    }
}
