/*
 * Receiver ImageChooserFragment registers for crop results; when a crop finishes, it closes the
 * activity hosting that fragment.
 */
package com.gavin.memedia;

class ChooserCropCallback extends CropAvatarActivity.CropResultListener {
    final ImageChooserFragment fragment;

    ChooserCropCallback(ImageChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCropFinished(String croppedFileUri) {
        fragment.getActivity().finish();
    }
}
