/*
 * Dialog button handler that dismisses the dialog it is given and then finishes the activity
 * passed at construction.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

/**
 * OK of the guide's exit dialog: closes the dialog and the guide, which leaves the app.
 */
class ExitClickListener implements AlertDialogBuilder.ButtonListener {
    final Activity activity;

    ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Dialog dialog) {
        // Dismissed before finish, so the dialog closes while its activity is still running.
        dialog.dismiss();
        activity.finish();
    }
}
