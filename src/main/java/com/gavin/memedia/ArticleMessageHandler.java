/*
 * Dispatches UI messages for the video extra fragment by their what code: 1 fades out the reward
 * text, 2 places and shows the share reward text, 3 hides the praise animation, and 4 shows
 * favoriting progress. Code 2 comes from the layout listener that measures the share layout and
 * puts the margin in arg1.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.gavin.memedia.util.log.Logger;

class ArticleMessageHandler extends Handler {

	final VideoExtraFragment owner;

	ArticleMessageHandler (VideoExtraFragment owner) {
		this.owner = owner;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // hide the reward text
                Animation rewardHideAnim = AnimationUtils.loadAnimation(
                            owner.context, R.anim.reward_show_hide);
                // Keeps the view at its final animated frame until HideAnimationListener sets it
                // to GONE.
                rewardHideAnim.setFillAfter(true);
                owner.rewardShowText.startAnimation(rewardHideAnim);
                rewardHideAnim.setAnimationListener(new HideAnimationListener(this));
                break;
            }

            case 2: {
                // show the share reward text at the given left margin
                int unusedLeftMargin = msg.arg1;
                RelativeLayout.LayoutParams clipRewardParams = (RelativeLayout.LayoutParams)
                        owner.shareRewardText.getLayoutParams();
                // arg1 is a pixel margin, e.g. 250 for a 100-pixel-wide share layout when
                // enabledButtons.get(2) is true.
                clipRewardParams.leftMargin = unusedLeftMargin;
                owner.shareRewardText.setLayoutParams(clipRewardParams);
                owner.shareRewardText.setVisibility(View.VISIBLE);
                owner.shareRewardShown = true;
                break;
            }

            case 3: {
                owner.praiseAnimationView.setVisibility(View.INVISIBLE);
                break;
            }

            case 4:
                Logger.debug("MSG_SHOW_DOWNLOADING_ANIMATION mFavoriteStatus="+owner.favoriteState);
                // Only state 1 starts the favoriting display; other states are just logged.
                if (owner.favoriteState == 1) {
                    owner.showFavoriting();
                }
                break;

            default:
                break;
        }
    }
}
