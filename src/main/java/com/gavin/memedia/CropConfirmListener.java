/*
 * Starts the crop by calling cropAndSave on the given CropAvatarActivity.
 */
package com.gavin.memedia;

import android.view.View;

class CropConfirmListener implements View.OnClickListener {
    final CropAvatarActivity activity;

    CropConfirmListener(CropAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cropAndSave();
    }
}
