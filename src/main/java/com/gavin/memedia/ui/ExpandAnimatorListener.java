/*
 * Sets the header button's height from each Integer frame and lays it out again. This is the same
 * per-frame work the collapse listener does.
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;

/**
 * Applies each animated height to the header button.
 */
class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final FavoriteRecyclerView recyclerView;

    ExpandAnimatorListener(FavoriteRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        recyclerView.headerButton.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        recyclerView.headerButton.requestLayout();
    }
}
