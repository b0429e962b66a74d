/*
 * Sends the address key to DELETE_ADDRESS_PATH through RequestSender; DeleteAddressHandler reads
 * listener when the reply arrives and reports success or a failure message. One handler serves
 * every delete from this instance.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpAddressDelateRequest;

/**
 * 删除用户收货地址
 */
public class DeleteAddressInterface extends RequestSender<HttpAddressDelateRequest> {

    private static final String DELETE_ADDRESS_PATH = "/Account/deleteUserAdderss";

    private final MMResponseHandler<MMResponse> responseHandler;
    /**
     * Package-private so the handler can read it; replacing it redirects replies still in flight.
     */
    DeleteAddressCallback listener;

    public interface DeleteAddressCallback {
        void onSuccess();

        void onFailure(String message);
    }

    public DeleteAddressInterface(Context context) {
        super(context);
        responseHandler = new DeleteAddressHandler(this, context);
    }

    public void setCallback(DeleteAddressCallback listener) {
        this.listener = listener;
    }

    public void deleteAddress(long userAddressKey) {
        HttpAddressDelateRequest request = new HttpAddressDelateRequest();
        // The key is sent as given, with no check that it is valid or owned by the user.
        request.userAddressKey = userAddressKey;
        sendRequest(DELETE_ADDRESS_PATH, request, responseHandler);
    }
}
