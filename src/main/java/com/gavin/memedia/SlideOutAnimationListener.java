/*
 * When the first animation ends, it starts a second move on the same view. That move slides from
 * 70% of startX to startX while moving from 100 dp above to endY, both over 240 ms.
 * SlideOutEndListener then hides the view and starts the reward shake.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.gavin.memedia.util.ScreenUtils;

/**
 * Listener for slide out animation
 */
class SlideOutAnimationListener implements Animation.AnimationListener {
    final  VideoPlayerFragment player;
    final float startX;
    final float endY;
    final View view;

    SlideOutAnimationListener(VideoPlayerFragment player, float startX, float endY, View view) {
        this.player = player;
        this.startX = startX;
        this.endY = endY;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        startSlideOut();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Start slide out animation
     */
    private void startSlideOut() {
        // false lets each child keep its own interpolator: linear for X and accelerating for Y.
        AnimationSet set = new AnimationSet(false);
        // For example, startX 200 makes the move run from 140 to 200 pixels.
        float fromX = startX * 0.7f;
        float toX = startX;
        final Animation anim1 = new TranslateAnimation(fromX,
                toX, 0f, 0f);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(240);

        // A negative value starts the move 100 dp above the view's own position, converted to
        // pixels because these TranslateAnimation values are in pixels.
        int offsetY = ScreenUtils.dpToPx(player.context, 100.0F) * -1;
        float toY = endY;
        final Animation anim2 = new TranslateAnimation(0f,
                0f, offsetY, toY);
        anim2.setInterpolator(new AccelerateInterpolator(1f));
        anim2.setDuration(240);

        set.addAnimation(anim1);
        set.addAnimation(anim2);
        set.setAnimationListener(new SlideOutEndListener(this));
        view.startAnimation(set);
    }
}
