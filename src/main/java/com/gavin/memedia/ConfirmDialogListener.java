/*
 * OK-button handler for FavoriteFragment's network notice dialog: starts the favorite download
 * service first, then dismisses the dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class ConfirmDialogListener implements AlertDialogBuilder.ButtonListener {
    final FavoriteFragment fragment;

    ConfirmDialogListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Dialog dialog) {
        fragment.startDownloadService();
        dialog.dismiss();
    }
}
