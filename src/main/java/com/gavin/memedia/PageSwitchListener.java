/*
 * When the comment panel hides, swaps the comment container for the button row and slides the row
 * in. Sent comments are ignored.
 */
package com.gavin.memedia;

import android.view.View;

class PageSwitchListener implements CommentFragment.CommentPanelListener {

	final VideoExtraFragment owner;

	PageSwitchListener (VideoExtraFragment owner) {
		this.owner = owner;
	}
    @Override
    public void onPanelHidden() {
        owner.commentFrameLayout.setVisibility(View.GONE);
        owner.extraButtonLayout.setVisibility(View.VISIBLE);
        // Cancels any running animation so the push-up starts fresh.
        owner.extraButtonLayout.clearAnimation();
        owner.extraButtonLayout.startAnimation(owner.pushUpInAnimation);
    }

    @Override
    public void onCommentSent() {
    }
}
