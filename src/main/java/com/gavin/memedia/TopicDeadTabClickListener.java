/*
 * Click handler that swaps the second UserAttributeFragment into the topic container and marks the
 * dead tab selected, doing nothing when it is already selected.
 */
package com.gavin.memedia;

import android.view.View;

class TopicDeadTabClickListener implements View.OnClickListener {
	final TopicTabFragment owner;

	TopicDeadTabClickListener(TopicTabFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View arg0) {
		if (!owner.deadTab.isSelected()) {
			owner.getFragmentManager().beginTransaction().replace(R.id.fl_topic_webView, owner.fragments[1]).commit();
			owner.normalTab.setSelected(false);
			owner.deadTab.setSelected(true);
		}
	}
}
