/*
 * Receives the result of a comment report. On success it shows a dialog that a tap outside does
 * not close, and ReportSuccessCallback handles its OK button. On any error code it shows a short
 * failure toast.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.CommentReport;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.ToastUtils;

class ReportSubmitCallback implements CommentReport.CommentReportListener {
    final CommentReportFragment fragment;

    ReportSubmitCallback(CommentReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.context);
        builder.setCanceledOnTouchOutside(false);
        builder.setMessageRes(R.string.comment_report_commit_success);
        builder.setLeftButtonRes(R.string.ok, new ReportSuccessCallback(this));
        DialogUtils.showIfActive(builder, fragment.context);
    }

    @Override
    public void onError(int errorCode) {
        ToastUtils.showShortToast(fragment.context, R.string.fail);
    }
}
