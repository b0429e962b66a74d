/*
 * Turns every change notification into a handler message for OnlineVideoActivity. selfChange is
 * ignored, so all changes are handled the same way. The handler passed to super only decides which
 * thread onChange runs on.
 */
package com.gavin.memedia;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the AdvertOnlineContent row of OnlineVideoActivity's download. On each change it sends
 * the activity's handler message 0 (STATE_IDLE), which reloads the row and shows its status.
 */
class ContentStatusObserver extends ContentObserver {

    final OnlineVideoActivity owner;

    ContentStatusObserver(OnlineVideoActivity owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The handler is null when setup stopped early (no advert).
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(0);
        }
    }
}
