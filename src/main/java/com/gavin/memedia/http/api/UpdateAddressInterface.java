/*
 * Sends an address update that the caller built. Every call shares the one UpdateAddressHandler
 * made in the constructor. The handler reads listener when the reply arrives, so whichever
 * callback is set at that moment is the one told.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.HttpAddressUpdateRequest;

/**
 * 更新用户收货地址
 */
public class UpdateAddressInterface extends RequestSender<HttpAddressUpdateRequest> {

    private static final String UPDATE_ADDRESS_PATH = "/Account/updateUserAdderss";

    private final MMResponseHandler<MMResponse> responseHandler;
    /**
     * Package-private so UpdateAddressHandler can read it; left null, replies produce no callback.
     */
    UpdateAddressCallback listener;

    public interface UpdateAddressCallback {
        void onSuccess();

        void onFailure(String message);
    }

    public UpdateAddressInterface(Context context) {
        super(context);
        responseHandler = new UpdateAddressHandler(this, context);
    }

    public void setCallback(UpdateAddressCallback listener) {
        this.listener = listener;
    }

    /**
     * The caller fills in the whole request, and it is sent unchanged.
     */
    public void updateAddress(HttpAddressUpdateRequest request) {
        sendRequest(UPDATE_ADDRESS_PATH, request, responseHandler);
    }
}
