/*
 * Removes the reward text from the layout once the handler's hide animation ends.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

	final ArticleMessageHandler owner;

	HideAnimationListener (ArticleMessageHandler owner) {
		this.owner = owner;
	}
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reaches the fragment through the handler's owner. GONE also drops the view from the
        // layout, which the filled-after animation alone does not do.
        HideAnimationListener.this.owner.owner.rewardShowText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
