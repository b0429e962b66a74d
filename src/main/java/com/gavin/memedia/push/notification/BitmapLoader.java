/*
 * Abstraction for fetching a notification picture by URL and reporting it back.
 */
package com.gavin.memedia.push.notification;

public interface BitmapLoader {

    /**
     * Implementations deliver the image for url through callback.
     */
    void loadImage(String url, BitmapCallback callback);
}
