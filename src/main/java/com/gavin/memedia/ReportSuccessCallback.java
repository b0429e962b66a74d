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
        // Confirming success calls finish on getActivity() only when getActivity() is non-null.
        if (owner.fragment.getActivity() != null) {
            owner.fragment.getActivity().finish();
        }
    }
}
