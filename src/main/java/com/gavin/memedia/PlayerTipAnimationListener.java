/*
 * When the tip animation ends, it runs the reward number animation with the player's lowExperience
 * over 700 ms. It then posts handler message 10 two seconds later.
 */
package com.gavin.memedia;

import android.text.format.DateUtils;
import android.view.animation.Animation;

/**
 * Listener for player tip animation state
 */
class PlayerTipAnimationListener implements Animation.AnimationListener {
    final VideoPlayerFragment player;

    PlayerTipAnimationListener( VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // lowExperience is in hundredths: 40 gives the number 0.4.
        player.rewardText.withNumber(player.lowExperience / 100f);
        player.rewardText.withDuration(700L);
        player.rewardText.start();
        // The delay is 2 × 1000 = 2000 ms, counted from the end of the tip animation, not from the
        // end of the 700 ms number animation.
        player.messageHandler.sendEmptyMessageDelayed(10, DateUtils.SECOND_IN_MILLIS * 2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
