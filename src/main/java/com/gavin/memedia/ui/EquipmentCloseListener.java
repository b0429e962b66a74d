/*
 * Turns a click on the close icon into an onClose call on the detail view's listener, when a
 * listener is set.
 */
package com.gavin.memedia.ui;

import android.view.View;

class EquipmentCloseListener implements View.OnClickListener {

	final EquipmentDetailView view;

	EquipmentCloseListener(EquipmentDetailView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.listener != null) {
			view.listener.onClose();
		}
	}
}
