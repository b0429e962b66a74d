/*
 * Routes the detail dialog's actions back to EquipmentFragment. Activating uses the same
 * one-at-a-time path as the row icon, and closing cancels the dialog.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.ui.EquipmentDetailView;

class EquipmentStatusListener implements EquipmentDetailView.EquipmentListener {
	final EquipmentFragment owner;

	EquipmentStatusListener(EquipmentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onActive(HttpEquipment equipment) {
		owner.activateEquipment(equipment);
	}

	@Override
	public void onClose() {
		owner.equipmentDialog.cancel();
	}
}
