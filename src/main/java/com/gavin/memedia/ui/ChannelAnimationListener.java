/*
 * Tracks a channel view's animation: the view is pinned while it runs, and when it ends the pin is
 * released and the registered callback, if any, is told the view is hidden.
 */
package com.gavin.memedia.ui;

import android.view.animation.Animation;

/**
 * channel animation listener
 */
class ChannelAnimationListener implements Animation.AnimationListener {
    final ChannelView channelView;

    ChannelAnimationListener(ChannelView channelView) {
    	this.channelView = channelView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        channelView.pinned = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        channelView.pinned = false;
        if (channelView.channelViewCallback != null) {
            channelView.channelViewCallback.onChannelViewHidden();
        }
    }
}
