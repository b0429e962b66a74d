/*
 * Handles a tap on one equipment item in the props list. It stores that item as the adapter's
 * selectedEquipment, reports the click with the item's equipment id and then submits with action
 * code 5.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.util.AdStatistics;

/**
 * Click listener that records selected equipment before triggering submit.
 */
class EquipmentItemClickListener implements View.OnClickListener {

	final TopicDetailFragment.PropsAdapter holder;
	final int position;

	EquipmentItemClickListener(TopicDetailFragment.PropsAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		holder.selectedEquipment = (UserEquipment) holder.items.get(position);

		AdStatistics.reportTopicObjectClick(holder.fragment.context, String.valueOf(holder.selectedEquipment.equipmentId));

		holder.fragment.submit(5);
	}
}
