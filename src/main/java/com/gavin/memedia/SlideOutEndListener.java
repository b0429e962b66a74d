/*
 * Finishes the slide-out. When the combined animation ends, it makes the view invisible and calls
 * the player's startRewardShake, reaching both through the SlideOutAnimationListener that created
 * it.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

class SlideOutEndListener implements Animation.AnimationListener {
    final SlideOutAnimationListener slideOut;

    SlideOutEndListener( SlideOutAnimationListener slideOut) {
        this.slideOut = slideOut;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        slideOut.view.setVisibility(View.INVISIBLE);
        slideOut.player.startRewardShake();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
