/*
 * Makes a loaded image the owner activity's blurred preview. The image goes straight to
 * blurBackground and then to the video player if one exists.
 */
package com.gavin.memedia;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {

	final BaseVideoActivity owner;

	ImageLoadListener (BaseVideoActivity owner) {
		this.owner = owner;
	}
    @Override
    public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
        owner.shouldShowPreview = true;
        // The flags are set before the null check, so a null image still sets them and keeps the
        // old previewBitmap.
        owner.previewBlurred = true;
        if (null != loadedImage) {
            owner.previewBitmap = owner.blurBackground(loadedImage);
            if (null != owner.videoPlayer) {
                owner.videoPlayer.setBlurBitmap(owner.previewBitmap, owner.previewBlurred);
            }
        }
    }
}
