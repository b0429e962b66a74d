/*
 * Closes the given CropAvatarActivity without cropping by finishing it.
 */
package com.gavin.memedia;

import android.view.View;

class CropCancelListener implements View.OnClickListener {
    final CropAvatarActivity activity;

    CropCancelListener(CropAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
