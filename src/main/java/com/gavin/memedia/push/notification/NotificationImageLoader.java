/*
 * loadImage stores the callback and starts an asynchronous load with this object as the listener.
 * Each of the three listener outcomes completes the callback: success passes the bitmap, and
 * failure or cancellation passes null.
 */
package com.gavin.memedia.push.notification;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads a notification picture through Universal Image Loader and hands it to the callback, or
 * null when it cannot be loaded. One instance serves one load.
 */
class NotificationImageLoader extends SimpleImageLoadingListener implements BitmapLoader {

    private BitmapCallback callback;

    @Override
    public void loadImage(String url, BitmapCallback callback) {
        // The callback must be set before the load starts, because the listener methods read it.
        this.callback = callback;
        ImageLoader.getInstance().loadImage(url, this);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        callback.onBitmapLoaded(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failure and cancellation both report null, so ImageNotification still posts, only
        // without the picture.
        callback.onBitmapLoaded(null);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        callback.onBitmapLoaded(null);
    }
}
