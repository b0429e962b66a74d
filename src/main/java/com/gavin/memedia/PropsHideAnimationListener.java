/*
 * When the comment panels' hide animation ends, hides both the comment and reply layouts and
 * brings the props layout in with the fragment's shared showAnimation.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

import com.gavin.memedia.util.SimpleAnimationListener;

/**
 * Animation listener to finish hiding comment and reply layouts.
 */
class PropsHideAnimationListener extends SimpleAnimationListener {

	final TopicDetailFragment fragment;

	PropsHideAnimationListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.commentLayout.setVisibility(View.GONE);
		fragment.commentReplyLayout.setVisibility(View.GONE);
		fragment.propsLayout.setVisibility(View.VISIBLE);

		// showAnimation is one shared object, so a run that has not ended is cancelled before it
		// restarts on the props layout.
		if (!fragment.showAnimation.hasEnded()) {
			fragment.showAnimation.cancel();
		}
		fragment.propsLayout.startAnimation(fragment.showAnimation);
	}
}
