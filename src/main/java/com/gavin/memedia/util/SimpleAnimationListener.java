/*
 * Gives Android's Animation.AnimationListener three empty callbacks, so an anonymous subclass
 * overrides only onAnimationEnd, or whichever callback it needs, and gets no-ops for the rest.
 */
package com.gavin.memedia.util;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty bodies, so subclasses override only the callbacks they
 * need.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
