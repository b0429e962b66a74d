/*
 * Handles the update-address result, which comes both from saving edits and from setting the
 * default address. Success shows a toast and finishes the activity; failure shows the message and
 * turns the fragment's buttons back on.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.UpdateAddressInterface;
import com.gavin.memedia.util.ToastUtils;

class AddressUpdateCallback implements UpdateAddressInterface.UpdateAddressCallback {
	final AddressEditFragment owner;
	AddressUpdateCallback(AddressEditFragment owner){
		this.owner = owner;
	}
    @Override
    public void onSuccess() {
        ToastUtils.showShortToast(owner.context,
                R.string.update_address_success);
        owner.getActivity().finish();
    }

    @Override
    public void onFailure(String msg) {
        ToastUtils.showShortToast(owner.context, msg);
        owner.enableButtons();
    }
}
