package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class RefreshHandler2 extends Handler {
    final SystemMessageFragment host;

    RefreshHandler2(SystemMessageFragment fragment) {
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
