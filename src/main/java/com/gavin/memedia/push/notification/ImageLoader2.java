package com.gavin.memedia.push.notification;

public interface ImageLoader2 {

    /**
     * Implementations deliver the image for url through callback.
     */
    void loadImage(String url, BitmapCallback callback);
}
