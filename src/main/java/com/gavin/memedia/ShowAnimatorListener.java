/*
 * Animator listener used by slideIn: the end of the slide-in animation calls onSlideInEnd, which
 * commits the extra fragment. The other callbacks do nothing.
 */
package com.gavin.memedia;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final BaseVideoActivity baseActivity;

    ShowAnimatorListener(BaseVideoActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so the player is committed even if the
        // slide is interrupted.
        baseActivity.onSlideInEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
