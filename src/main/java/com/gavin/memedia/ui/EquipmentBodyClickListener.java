/*
 * Turns a click anywhere on the detail view's inflated body into an onClose call on its listener,
 * when a listener is set.
 */
package com.gavin.memedia.ui;

import android.view.View;

class EquipmentBodyClickListener implements View.OnClickListener {

	final EquipmentDetailView view;

	EquipmentBodyClickListener(EquipmentDetailView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.listener != null) {
			view.listener.onClose();
		}
	}
}
