/*
 * Opens the detail screen for a tapped reward record of RewardRecordFragment, then reports the tap
 * with that record's orderKey through UserActionReporter.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.AdapterView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.RewardRecordDetailExtra;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final RewardRecordFragment owner;

	ListItemClickListener(RewardRecordFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One row comes before the records in the list, so position 1 maps to records index 0.
		RewardRecordFragment.RewardRecordItem item = (RewardRecordFragment.RewardRecordItem) owner.records
				.get(position - 1);
		RewardRecordDetailExtra extra = new RewardRecordDetailExtra();
		// The detail screen gets the record's codeType as its status and its orderKey as its id.
		extra.setStatus(item.codeType);
		extra.setRecordId(item.orderKey);
		// Navigation is asked for first; the report follows it.
		Navigator.getNavigator(owner.context).openRewardRecordDetail(owner.context, extra);

		// The orderKey reported is the same one passed to the detail screen as its record id.
		UserActionReporter.getInstance(owner.context).reportEvent20000378(item.orderKey);

	}

}
