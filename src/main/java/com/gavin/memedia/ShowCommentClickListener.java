package com.gavin.memedia;

import android.view.View;

/**
 * Click listener that triggers loading the topic page.
 */
class ShowCommentClickListener implements View.OnClickListener {
	final TopicDetailFragment fragment;

	ShowCommentClickListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Each click starts a full page load with loadPage(true).
		fragment.loadPage(true);
	}
}
