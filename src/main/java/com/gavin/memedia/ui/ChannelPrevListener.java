package com.gavin.memedia.ui;

import android.view.View;

/**
 * close button listener (the first of the two drawer buttons)
 *
 */  
class ChannelPrevListener implements View.OnClickListener {
	final ChannelHolder holder;
	
	ChannelPrevListener(ChannelHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the view is busy. The callback is optional.
		if(holder.channelView.isBusy()) {
			return ;
		}
		if (holder.channelView.channelViewCallback != null) {
		    holder.channelView.channelViewCallback.onCloseClick();
		}
	}
}
