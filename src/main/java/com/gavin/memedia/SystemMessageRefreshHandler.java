/*
 * Handler bound to one SystemMessageFragment that touches only the host's listView; the sender
 * decides when the refresh ends by when it posts.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class SystemMessageRefreshHandler extends Handler {
    final SystemMessageFragment host;

    SystemMessageRefreshHandler(SystemMessageFragment fragment) {
        this.host = fragment;
    }

    /**
     * Any message ends the list's refresh state, whatever its what value.
     */
    @Override
    public void handleMessage(Message msg) {
        host.listView.onRefreshComplete();
    }
}
