/*
 * Handles message 0 by ending the pull-to-refresh animation on the comment fragment's list view;
 * every other message code is ignored.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final CommentFragment fragment;

    MessageHandler(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            fragment.listView.onRefreshComplete();
            break;

        default:
            break;
        }
    }
}
