/*
 * Makes the owner activity's ucropView visible as soon as the animation starts, so it shows
 * throughout the animation; end and repeat do nothing.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {
    final CropAvatarCallback owner;

    VisibilityAnimationListener(CropAvatarCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.activity.ucropView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
