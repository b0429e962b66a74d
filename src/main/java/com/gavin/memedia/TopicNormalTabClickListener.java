/*
 * Click handler that switches back to the first topic fragment through selectTab, skipping the
 * transaction when the normal tab is already selected.
 */
package com.gavin.memedia;

import android.view.View;

class TopicNormalTabClickListener implements View.OnClickListener {
	final TopicTabFragment owner;

	TopicNormalTabClickListener(TopicTabFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View arg0) {
		if (!owner.normalTab.isSelected()) {
			owner.selectTab();
		}
	}
}
