/*
 * Hides the player's goldView once goldFadeAnim ends.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

/**
 * Receiver to handle view hide event
 */
class VideoViewHideListener implements Animation.AnimationListener {
    final VideoPlayerFragment player;

    VideoViewHideListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The identity check means only the end of goldFadeAnim hides the view, even if other
        // animations share this listener; a null goldView is skipped.
        if (animation == player.goldFadeAnim && player.goldView != null) {
            player.goldView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
