/*
 * Animator listener used by slideOut: the end of the slide-out animation calls onSlideOutEnd, and
 * the other callbacks do nothing.
 */
package com.gavin.memedia;

import android.animation.Animator;

class HideAnimatorListener implements Animator.AnimatorListener {
    final BaseVideoActivity baseActivity;

    HideAnimatorListener(BaseVideoActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so this runs even when the slide is
        // interrupted.
        baseActivity.onSlideOutEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
