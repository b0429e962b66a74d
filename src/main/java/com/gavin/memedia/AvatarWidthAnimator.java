/*
 * Sets the width of the fragment's level image from an integer ValueAnimator, making each animated
 * value the image's layout width.
 */
package com.gavin.memedia;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class AvatarWidthAnimator implements ValueAnimator.AnimatorUpdateListener {

    final UserInformationFragment owner;

    AvatarWidthAnimator(UserInformationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an int-valued animator; any other value type throws here.
        int targetWidth = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = owner.levelImage.getLayoutParams();
        params.width = targetWidth;
        // The params are set back so the new width takes effect.
        owner.levelImage.setLayoutParams(params);
    }
}
