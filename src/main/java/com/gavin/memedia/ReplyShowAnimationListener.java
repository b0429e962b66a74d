/*
 * When the props panel's hide animation ends, hides the props layout and shows either the comment
 * layout or the reply layout with the shared showAnimation. The fragment's commentMode decides
 * which one.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

import com.gavin.memedia.util.SimpleAnimationListener;

/**
 * Animation listener to finish showing comment or reply panel.
 */
class ReplyShowAnimationListener extends SimpleAnimationListener {

	final TopicDetailFragment fragment;

	ReplyShowAnimationListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.propsLayout.setVisibility(View.GONE);

		// The shared showAnimation is cancelled first if a previous run has not ended yet.
		if (!fragment.showAnimation.hasEnded()) {
			fragment.showAnimation.cancel();
		}

		// comment mode
		if (fragment.commentMode == 1) {
			fragment.commentLayout.setVisibility(View.VISIBLE);
			fragment.commentLayout.startAnimation(fragment.showAnimation);
		} else {
			fragment.commentReplyLayout.setVisibility(View.VISIBLE);
			fragment.commentReplyLayout.startAnimation(fragment.showAnimation);
		}
	}

}
