/*
 * Click handler that dismisses the dialog it was built with, whichever view is clicked.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final UserInformationFragment owner;
    final Dialog dialog;

    DismissClickListener(UserInformationFragment fragment, Dialog dialog) {
        owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
