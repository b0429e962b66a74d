/*
 * Animator listener whose end callback attaches click listeners to the channel view's close and
 * store buttons. Start, cancel and repeat do nothing.
 */
package com.gavin.memedia.ui;

import android.animation.Animator;

import com.gavin.memedia.R;

/**
 * Gives the close and store buttons their click listeners once they have faded in; hideButtons
 * takes them away again.
 */
class ChannelHolder implements Animator.AnimatorListener {
    final ChannelView channelView;

    ChannelHolder(ChannelView channelView) {
        this.channelView = channelView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each end installs new listener objects, replacing any earlier ones on these buttons.
        channelView.findViewById(R.id.close_channel).setOnClickListener(new ChannelPrevListener(this));
        channelView.findViewById(R.id.to_store).setOnClickListener(new ChannelNextListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
