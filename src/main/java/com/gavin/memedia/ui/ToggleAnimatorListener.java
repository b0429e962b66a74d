/*
 * Each toggle animation gets its own listener carrying the state that animation ends in. When the
 * animation ends, the listener copies that boolean into the ToggleButton's checked field and sets
 * the button's state field back to 0.
 */
package com.gavin.memedia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Records the new checked state once the toggle animation has ended, and clears who started it.
 */
class ToggleAnimatorListener extends AnimatorListenerAdapter {
    final ToggleButton toggle;
    final boolean toggledOn;

    ToggleAnimatorListener(ToggleButton toggle, boolean toggledOn) {
        this.toggle = toggle;
        this.toggledOn = toggledOn;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        toggle.checked = toggledOn;
        toggle.state = 0;
    }
}
