/*
 * Turns each content change notification into message 0 on the activity's messageHandler. The
 * Handler passed to super decides which thread onChange runs on.
 */
package com.gavin.memedia;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {
    final VideoH5Activity activity;

    ContentChangeObserver(VideoH5Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0));
    }
}
