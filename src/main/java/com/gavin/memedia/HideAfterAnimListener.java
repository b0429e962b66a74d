/*
 * Makes the player's piggyRewardLayout invisible when the animation it listens to ends. It does
 * nothing on start or repeat.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener that hides the reward layout when the animation ends
 *
 */
class HideAfterAnimListener implements Animation.AnimationListener {
    final VideoPlayerFragment.PlayerHandler group;
    final VideoPlayerFragment player;

    HideAfterAnimListener(VideoPlayerFragment.PlayerHandler group, VideoPlayerFragment player) {
        this.group = group;
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the layout's space, so the views around it do not move.
        player.piggyRewardLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
