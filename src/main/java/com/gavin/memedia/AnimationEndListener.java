/*
 * Hides the comment panel's bottom layout when the edit box's hide animation ends, then tells the
 * panel listener, if one is set, that the panel is hidden.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

import com.gavin.memedia.util.SimpleAnimationListener;

class AnimationEndListener extends SimpleAnimationListener {
    final CommentFragment fragment;

    AnimationEndListener(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        // Runs after the slide-out finishes, so the bottom bar stays visible for the whole
        // animation.
        fragment.bottomLayout.setVisibility(View.INVISIBLE);
        if (fragment.commentPanelListener != null) {
            fragment.commentPanelListener.onPanelHidden();
        }
    }
}
