package com.gavin.memedia;

import android.app.Dialog;

import com.gavin.memedia.ui.checkin.AlertDialogBuilder;

class ReportSuccessCallback implements AlertDialogBuilder.ButtonListener {
    final ReportSubmitCallback owner;


    ReportSuccessCallback(ReportSubmitCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        // Confirming success calls finish on r() only when r() is non-null.
        if (owner.fragment.r() != null) {
            owner.fragment.r().finish();
        }
    }
}
