/*
 * Closes the given CropAvatarActivity without cropping by finishing it.
 */
package com.gavin.memedia;

import android.view.View;

class CropCloseListener implements View.OnClickListener {
    final CropAvatarActivity activity;

    CropCloseListener(CropAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
