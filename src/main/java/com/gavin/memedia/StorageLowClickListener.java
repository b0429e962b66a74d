/*
 * Positive-button handler for LongVideoActivity's low-storage dialog; it calls the activity's
 * startDownloadThread and recordUserAction directly.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

/**
 * "Save" on LongVideoActivity's low-storage question: the download starts and is recorded, as it
 * is without the question.
 */
class StorageLowClickListener implements AlertDialogBuilder.ButtonListener {
    final LongVideoActivity activity;

    StorageLowClickListener(LongVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Dialog dialog) {
        // The dialog closes before the download thread is started.
        dialog.dismiss();
        activity.startDownloadThread();
        // The ACTION_UPLOAD_PLAY_DEFAULT action is recorded after the download has started.
        activity.recordUserAction(LongVideoActivity.ACTION_UPLOAD_PLAY_DEFAULT);
    }
}
