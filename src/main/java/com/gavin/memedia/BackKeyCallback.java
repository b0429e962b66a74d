/*
 * Lets the back key, caught inside the sub-reply edit field, close the fragment's sub-reply bar.
 * When that bar is hidden, the key is ignored here.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.CatchBackKeyEditText;

class BackKeyCallback implements CatchBackKeyEditText.OnBackKeyListener {
    final CommentDetailFragment fragment;

    BackKeyCallback(CommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackKey() {
        // should hide detail reply layout
        if (fragment.subReplyLayout.getVisibility() == View.VISIBLE) {
            fragment.hideSubReply();
        }
    }
}
