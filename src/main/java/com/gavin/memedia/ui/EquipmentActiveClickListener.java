/*
 * Forwards a click on the active button to the detail view's listener as onActive, passing the
 * equipment last bound to that view, but only when a listener is set.
 */
package com.gavin.memedia.ui;

import android.view.View;

class EquipmentActiveClickListener implements View.OnClickListener {

	final EquipmentDetailView view;

	EquipmentActiveClickListener(EquipmentDetailView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.listener != null) {
			view.listener.onActive(view.equipment);
		}
	}
}
