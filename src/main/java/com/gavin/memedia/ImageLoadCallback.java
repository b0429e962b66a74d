/*
 * Drives the fragment's loading indicator and large image viewer from an image load. Start shows
 * the indicator, failure hides it and shows a short toast, and success hides it and puts the
 * bitmap in the viewer. Failure and success do nothing while loadingShown is true.
 */
package com.gavin.memedia;

import android.graphics.Bitmap;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class ImageLoadCallback implements ImageLoadingListener {

	final VideoExtraFragment owner;
	ImageLoadCallback (VideoExtraFragment owner) {
		this.owner = owner;
	}
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        owner.loadingView.show();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
        if (!owner.loadingShown) {
            Logger.debug(String.valueOf(failReason.getCause()));
            // The toast also depends on loadingView, so a null view makes the failure silent.
            if (null != owner.loadingView) {
                owner.loadingView.hide();
                ToastUtils.showShortToast(owner.context, "图片获取失败");
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
            Bitmap loadedImage) {
        Logger.debug();
        if (!owner.loadingShown && null != owner.loadingView) {
            owner.loadingView.hide();
            // A null bitmap leaves the viewer hidden even though the indicator is gone.
            if (null != loadedImage) {
                owner.bigImageView.setVisibility(View.VISIBLE);
                owner.bigImageView.setImage(ImageSource.bitmap(loadedImage));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Logger.debug();
    }
}
