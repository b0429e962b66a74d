/*
 * After the user's equipment sync finishes, reloads the props adapter with the manager's stacked
 * equipment list. If the fragment has no adapter yet, the sync result is not applied here.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.UserEquipmentManager;

/**
 * Callback that refreshes adapters when equipment data changes.
 */
class TopicDataCallback extends UserEquipmentManager.EquipmentSyncReceiver {

	final TopicDetailFragment fragment;

	TopicDataCallback(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSyncDone() {
		if (fragment.propsAdapter != null) {
			fragment.propsAdapter.setItems(UserEquipmentManager.getInstance(fragment.context).getStackedEquipments());
		}
	}
}
