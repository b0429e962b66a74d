/*
 * Handles taps on the reward list. It subtracts the list's header views from the tapped position
 * to get an index into the fragment's rewards, ignoring taps that land on a header or past the
 * end. For a valid row it reports the reward's key and then opens that reward's detail screen.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.AdapterView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.params.Navigator;

class RewardItemClickListener implements AdapterView.OnItemClickListener {
	private final RewardListFragment fragment;

	RewardItemClickListener(RewardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With one header view, a tap at position 3 gives index 2, so the header itself maps to -1
		// and is rejected.
		int index = position - fragment.listView.getHeaderViewsCount();
		if (index < 0 || index >= fragment.rewards.size()) {
			return;
		}
		UserActionReporter.getInstance(fragment.context).reportEvent20000322(
				fragment.rewards.get(position
						- fragment.listView
								.getHeaderViewsCount()).rewardsKey);
		Navigator.getNavigator(fragment.context).openRewardDetail(fragment.context,
				fragment.rewards.get(position
						- fragment.listView.getHeaderViewsCount()).rewardsKey);
	}
}
