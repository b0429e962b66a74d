/*
 * Callback that receives a Bitmap once it has been loaded.
 */
package com.gavin.memedia.push.notification;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
