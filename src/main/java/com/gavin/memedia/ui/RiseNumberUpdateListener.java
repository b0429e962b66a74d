/*
 * Per-frame listener for a rising-number animation: each frame writes the animated value as text,
 * and on the final frame (fraction 1) it resets the view's state to 0 and fires its end listener.
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;

/**
 * rise number frames listener
 */
class RiseNumberUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RiseNumberTextView view;

    RiseNumberUpdateListener(RiseNumberTextView view) {
    	this.view = view;
    }

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.setText(animation.getAnimatedValue().toString());
		if(animation.getAnimatedFraction() >= 1.0f) {
			view.state = 0;
			if(view.endListener != null)
				view.endListener.onEnd();
		}
	}
}
