/*
 * Reveals the comment container when its animation ends. It then creates and attaches the share
 * dialog on first use, or reopens that dialog's comment panel on later runs.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.animation.Animation;

class CommentFragmentAnimationListener extends com.gavin.memedia.util.SimpleAnimationListener{

    final VideoExtraFragment owner;

    CommentFragmentAnimationListener(VideoExtraFragment owner) {
        this.owner = owner;
    }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            owner.commentFrameLayout.setVisibility(View.VISIBLE);
            if (owner.shareDialog == null) {
                owner.showShareDialog();
                // Attaches the dialog held in owner.shareDialog after showShareDialog returns, as
                // a child fragment inside the comment container.
                owner.getChildFragmentManager().beginTransaction().add(R.id.comment_framelayout, owner.shareDialog).commit();
            } else {
                owner.shareDialog.showCommentPanel();
            }
        }


    }
