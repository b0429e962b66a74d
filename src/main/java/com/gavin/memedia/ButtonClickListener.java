/*
 * Hides the soft keyboard for the clicked view and then closes the owning title activity.
 */
package com.gavin.memedia;

import android.view.View;

class ButtonClickListener implements android.view.View.OnClickListener {

	final BaseTitleActivity owner;

	ButtonClickListener(BaseTitleActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideKeyboard(v);
		owner.closeActivity();
	}
}
