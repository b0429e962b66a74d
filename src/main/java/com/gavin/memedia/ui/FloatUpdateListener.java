/*
 * Frame listener for RiseNumberTextView's float animation. It writes the text and the view's state
 * and end-listener fields directly.
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;

/**
 * rise number frames listener for float values
 */
class FloatUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RiseNumberTextView view;

    FloatUpdateListener(RiseNumberTextView view) {
        this.view = view;
    }

    /**
     * Shows each animated value formatted with the view's decimalFormat. Once the fraction
     * reaches 1, state returns to 0 and the optional end listener is told.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setText(view.decimalFormat.format(animation.getAnimatedValue()));
        // The check on the fraction catches the final frame, and endListener then runs inside this
        // update callback.
        if (animation.getAnimatedFraction() >= 1.0f) {
            view.state = 0;
            if (view.endListener != null)
                view.endListener.onEnd();
        }
    }
}
