/*
 * Appends a page of search results to EquipmentFragment's list, skipping items already in it by
 * equals, and redraws. The refresh indicator is stopped first, so it ends on success, on an empty
 * page and on error alike. If no adapter exists yet, as when refreshView found no data, one is
 * created and attached.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.EquipmentSearchInterface;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.http.model.reponse.HttpEquipmentSearchResponse;
import com.gavin.memedia.util.ToastUtils;

class EquipmentSearchCallback implements EquipmentSearchInterface.EquipmentSearchCallback {
	final EquipmentFragment owner;

	EquipmentSearchCallback(EquipmentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSuccess(HttpEquipmentSearchResponse response) {
		owner.listView.onRefreshComplete();
		if (response.equipments != null && !response.equipments.isEmpty()) {
			for (HttpEquipment equipment : response.equipments) {
				if (!owner.equipments.contains(equipment)) {
					owner.equipments.add(equipment);
				}
			}
			if (owner.adapter == null) {
				owner.adapter = owner.new EquipmentAdapter();
				owner.listView.setAdapter(owner.adapter);
			} else {
				owner.adapter.notifyDataSetChanged();
			}
		} else {
			// An empty or null page leaves the list unchanged and only shows a toast.
			ToastUtils.showShortToast(owner.context, "无更多数据");
		}
	}

	@Override
	public void onError(String message) {
		owner.listView.onRefreshComplete();
		ToastUtils.showShortToast(owner.context, message);
	}
}
