/*
 * Turns a loaded image into the owner activity's preview. The image goes through blurBitmap with
 * false, then blurBackground, and the result is handed to the video player if one exists.
 */
package com.gavin.memedia;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class AltImageLoadListener extends SimpleImageLoadingListener {

	final BaseVideoActivity owner;

	AltImageLoadListener (BaseVideoActivity owner) {
		this.owner = owner;
	}
    @Override
    public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
        Bitmap bitmap = owner.blurBitmap(loadedImage, false);
        // Both flags are set even when blurBitmap returns null, and previewBlurred false is what
        // the player receives.
        owner.shouldShowPreview = true;
        owner.previewBlurred = false;
        if (null != bitmap) {
            owner.previewBitmap = owner.blurBackground(bitmap);
            if (null != owner.videoPlayer) {
                owner.videoPlayer.setBlurBitmap(owner.previewBitmap, owner.previewBlurred);
            }
        }
    }


}
