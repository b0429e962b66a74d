/*
 * Handles the delete-address result. On success it shows a toast and finishes the host activity;
 * on failure it shows the returned message and turns back on the buttons that were turned off when
 * the delete was sent.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.DeleteAddressInterface;
import com.gavin.memedia.util.ToastUtils;

class AddressDeleteCallback implements DeleteAddressInterface.DeleteAddressCallback {
	final AddressEditFragment owner;
	AddressDeleteCallback(AddressEditFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onSuccess() {
		ToastUtils.showShortToast(owner.context,
				R.string.delete_address_success);
		owner.getActivity().finish();
	}
	
	@Override
	public void onFailure(String msg) {
		ToastUtils.showShortToast(owner.context, msg);
		owner.enableButtons();
	}
}
