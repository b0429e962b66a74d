/*
 * Opens the equipment dialog for the tapped row, reading the item straight from the fragment's
 * equipments list.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.AdapterView;

class EquipmentListItemClickListener implements AdapterView.OnItemClickListener {
	final EquipmentFragment owner;

	EquipmentListItemClickListener(EquipmentFragment fragment) {
		owner = fragment;
	}

	/**
	 * Positions 0 and 1 both open the first item; position 3, for example, opens index 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position p maps to list index p - 1, and position 0 maps to index 0.
		owner.showEquipmentDialog(
				owner.equipments.get(position >= 1 ? position - 1 : 0));
	}
}
