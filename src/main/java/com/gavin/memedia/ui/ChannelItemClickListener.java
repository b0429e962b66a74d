/*
 * Handles a tap on a channel item, whose tag holds the channel id as a Long: taps while the
 * channel view is busy are dropped, otherwise the adapter marks that channel current and then the
 * callback gets the id.
 */
package com.gavin.memedia.ui;

import android.view.View;

/**
 * channel item click listener
 *
 */  
class ChannelItemClickListener implements View.OnClickListener {
    final ChannelView.ChannelListAdapter itemListener;

    ChannelItemClickListener(ChannelView.ChannelListAdapter itemListener) {
    	this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        if (itemListener.channelView.isBusy()) {
            return;
        }
        itemListener.setCurrentChannel((Long) v.getTag());

        if (itemListener.channelView.channelViewCallback != null) {
        	itemListener.channelView.channelViewCallback.onChannelSelected(((Long) v.getTag()).longValue());
        }
    }
}
