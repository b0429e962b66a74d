/*
 * Runnable posted by ChannelSelectListener that closes MainActivity's start-edge drawer. It checks
 * first, so a drawer that is already closed is left alone.
 */
package com.gavin.memedia;

import android.view.Gravity;

class DrawerCloseTask implements Runnable {

    final ChannelSelectListener channelListener;

    DrawerCloseTask(ChannelSelectListener listener) {
        channelListener = listener;
    }

    @Override
    public void run() {
        if (channelListener.activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            channelListener.activity.drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
