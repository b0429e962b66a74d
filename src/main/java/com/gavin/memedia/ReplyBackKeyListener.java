/*
 * Lets the back key close the reply box. The fragment's hideCommentReply runs only when the
 * comment reply layout is visible; otherwise the key does nothing here.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.ui.CatchBackKeyEditText;

/**
 * Back key listener for comment reply.
 */
class ReplyBackKeyListener implements CatchBackKeyEditText.OnBackKeyListener {
	final TopicDetailFragment fragment;

	ReplyBackKeyListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBackKey() {
		if (fragment.commentReplyLayout.getVisibility() == View.VISIBLE) {
			fragment.hideCommentReply();
		}
	}
}
