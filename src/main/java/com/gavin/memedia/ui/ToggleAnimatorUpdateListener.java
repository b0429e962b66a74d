/*
 * On each animation frame, copies the animator's integer value into the drawable's level;
 * ToggleButton drives it from the current level to 100 when on, or to 0 when off.
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

class ToggleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ToggleButton toggle;
    final Drawable drawable;

    ToggleAnimatorUpdateListener(ToggleButton toggle, Drawable drawable) {
        this.toggle = toggle;
        this.drawable = drawable;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.setLevel((Integer)animation.getAnimatedValue());
    }
}
