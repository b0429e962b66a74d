/*
 * Click handler attached to a list row's status icon by bindItem; it hands that row's equipment to
 * EquipmentFragment.activateEquipment.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.model.reponse.HttpEquipment;

class EquipmentActivateClickListener implements View.OnClickListener {
	final EquipmentFragment owner;
	final HttpEquipment equipment;

	EquipmentActivateClickListener(EquipmentFragment fragment, HttpEquipment equipment) {
		owner = fragment;
		this.equipment = equipment;
	}

	@Override
	public void onClick(View view) {
		owner.activateEquipment(equipment);
	}
}
