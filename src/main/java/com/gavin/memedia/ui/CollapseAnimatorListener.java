/*
 * Each frame writes the animated value into the header button's layout height and requests layout.
 * The animator must produce Integer values, or the cast throws.
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;

/**
 * Applies each animated height to the header button.
 */
class CollapseAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final FavoriteRecyclerView recyclerView;

    CollapseAnimatorListener(FavoriteRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        recyclerView.headerButton.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        recyclerView.headerButton.requestLayout();
    }
}
