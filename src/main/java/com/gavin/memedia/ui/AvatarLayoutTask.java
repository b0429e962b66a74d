/*
 * A deferred task that stops the avatar layout's frame animation, swaps in a static background and
 * shows the shadow child, skipping whichever of the two is absent.
 */
package com.gavin.memedia.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.gavin.memedia.R;

/**
 * avatar layout task
 */
class AvatarLayoutTask implements Runnable {
    final AvatarLayout layout;

    AvatarLayoutTask(AvatarLayout layout) {
    	this.layout = layout;
    }

    @Override
    public void run() {
        // The element's background must be an AnimationDrawable here, or the cast fails.
        if (null != layout.animElement) {
            ((AnimationDrawable) layout.animElement.getBackground()).stop();
            layout.animElement.setBackgroundDrawable(null);
            layout.animElement.setBackgroundResource(R.drawable.up_level);
        }

        if (layout.findViewById(R.id.shadow) != null) {
            layout.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
        }
    }
}
