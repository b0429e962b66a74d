/*
 * Handles the result of the add-address request that the edit fragment sends. On success it shows
 * a toast and closes the activity. On failure it shows the message and turns the buttons back on,
 * since the fragment turned them off when it sent the request.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Intent;

import com.gavin.memedia.http.api.AddressAddApi;
import com.gavin.memedia.params.ReceiverEditExtra;
import com.gavin.memedia.util.ToastUtils;

class AddAddressCallback implements AddressAddApi.AddressAddListener {
	final AddressEditFragment owner;
	AddAddressCallback(AddressEditFragment owner){
		this.owner = owner;
	}
	
    @Override
    public void onSuccess() {
        ToastUtils.showShortToast(owner.context,
                R.string.add_address_success);
        if (owner.sourceType == 3 
                || owner.sourceType == 4)
        {
            ReceiverEditExtra extra = new ReceiverEditExtra();
            // owner.address already holds the typed values, which onRightButtonClicked copied in
            // before sending, so the caller gets back what was saved.
            extra.setAddress(owner.address);
            
            Intent intent = new Intent();
            intent.putExtra("receiver_page_title_extra", extra);
            owner.getActivity().setResult(Activity.RESULT_OK, intent);
        }
        owner.getActivity().finish();
    }

    @Override
    public void onFailure(String msg) {
        ToastUtils.showShortToast(owner.context, msg);
        owner.enableButtons();
    }
}
