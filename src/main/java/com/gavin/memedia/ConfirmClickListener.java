/*
 * Confirm-button handler for the image chooser: broadcasts any selected image paths, then finishes
 * the hosting activity regardless of selection.
 */
package com.gavin.memedia;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ImageChooserFragment fragment;

    ConfirmClickListener(ImageChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendSelectedImages();
        fragment.getActivity().finish();
    }
}
