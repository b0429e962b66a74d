/*
 * Confirm-button listener for the update dialog. It shows a toast, starts DownApkService with the
 * new version's url under an intent extra key, then closes the dialog.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.Intent;

import com.gavin.memedia.model.VersionBean;
import com.gavin.memedia.service.DownApkService;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.ToastUtils;

class UpdateDialogListener implements AlertDialogBuilder.ButtonListener {

    final MainActivity activity;
    final VersionBean versionBean;
    final AlertDialogBuilder dialog;

    UpdateDialogListener(MainActivity activity, VersionBean bean, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.versionBean = bean;
        this.dialog = dialog;
    }

    @Override
    public void onClick(Dialog dialog) {
        ToastUtils.showShortToast(activity, "正在下载更新");
        Intent intent = new Intent();
        intent.setClass(activity, DownApkService.class);
        intent.putExtra("com.gavin.memedia.new_version_url", versionBean.mUrl);
        activity.startService(intent);
        // The dialog closed is the stored builder, not the Dialog passed to onClick.
        this.dialog.dismiss();
    }
}
