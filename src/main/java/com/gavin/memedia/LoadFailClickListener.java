/*
 * Tapping the failure view retries the page load with the loading overlay shown, and
 * loadCommentPage hides the failure view again.
 */
package com.gavin.memedia;

import android.view.View;

class LoadFailClickListener implements View.OnClickListener {
    final CommentDetailFragment fragment;

    LoadFailClickListener(CommentDetailFragment whichFragment) {
        this.fragment = whichFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadCommentPage(true);
    }
}
